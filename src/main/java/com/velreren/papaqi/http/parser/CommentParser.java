/*
 * Reuses the inherited list-item parsing for a single comment and returns null when the reply
 * carries no content.
 */
package com.velreren.papaqi.http.parser;

import org.json.JSONObject;

/**
 * The comment a publish call created, in the shape of a list item.
 */
public class CommentParser extends CommentListParser {
    @Override
    public Object parseBody(JSONObject content) {
        return content == null ? null : parseComment(content);
    }
}
