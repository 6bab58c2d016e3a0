/*
 * Serializable vote with its options and a list of joins, each voteUserJoin carrying its own list
 * of chosen options. Counts such as voteJoinCount are text and must be parsed before any
 * arithmetic.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.List;

/** A vote and who joined it. Public fields, filled by JSonUtilCard. */
public class Vote implements Serializable {

    public String _id;
    public String endTime;
    public String opType;
    public String title;
    public String uid;
    public String uname;
    public String voteCreateTime;
    public String voteID;
    public String voteJoinCount;
    public String voteUrl;
    public boolean joined;
    public List<String> options;
    public List<voteUserJoin> voteUserJoins;

    public static class voteUserJoin implements Serializable {
        public String joinTime;
        public String profileUrl;
        public String uid;
        public String uname;
        public String voteID;
        public List<String> option;
    }
}
