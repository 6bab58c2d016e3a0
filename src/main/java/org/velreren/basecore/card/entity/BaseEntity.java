/*
 * Shared base for card entities, holding rich-text meta, statistics and a click event. Whenever
 * click_event is non-null, getStatistics returns click_event.eventStatistics, even if that is
 * null, and falls back to statistics only otherwise.
 */
package org.velreren.basecore.card.entity;

import java.io.Serializable;
import java.util.List;

import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model3.CardItem;
import org.velreren.basecore.card.model3.RichText;
import org.velreren.basecore.card.pingback.PingbackCard;

public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<RichText> meta;
    /**
     * Transient, like card below, so both come back null after deserialization.
     */
    public transient PingbackCard statistics;
    public CardItem click_event;
    public transient Card card;

    public PingbackCard getStatistics() {
        // 有点击事件时使用点击事件中的统计
        if (click_event != null) {
            return click_event.eventStatistics;
        }
        return statistics;
    }
}
