/*
 * Builds a prop card from an org.json object. parse reads the top-level show types, then takes
 * only the first element of items for id, image, name, description, price and the other block.
 * Each meta entry and the other block are read in their own try, so a missing piece is logged
 * through CardLog and leaves that field at its default while the rest still fill in. For a null or
 * malformed input, parse still returns a non-null CircleProp.
 */
package org.velreren.basecore.card.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import org.velreren.basecard.common.util.CardLog;

/**
 * 圈子道具卡
 *
 */
public class CircleProp extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public int show_type;
    public int sub_type;
    public String id;
    public String prop_image;
    public int times;
    public int number;// 卡券的数量
    public String prop_name;// 卡券道具的名称
    public String prop_desc;// 卡券道具的描述
    public int prop_price;// 抢礼品的金额
    public String unit;// 礼品的单位，例如“元”

    @Override
    public String toString() {
        return "CircleProp{" + "id= " + id + "'show_type=" + show_type + "', sub_type="
                + sub_type + "', prop_image='" + prop_image + "', times=" + times + ", number=" + number
                + ", prop_name='" + prop_name + "', prop_desc='"
                + prop_desc + "', prop_price='" + prop_price + "'}";
    }

    public static CircleProp parse(JSONObject jsonObject) {
        CardLog.debug("CircleProp", "parse");
        CircleProp prop = new CircleProp();
        try {
            prop.show_type = jsonObject.optInt("show_type");
            // The JSON key is "subshow_type", not "sub_type"; optInt gives 0 when the key is
            // missing.
            prop.sub_type = jsonObject.optInt("subshow_type");
            JSONArray itemArray = jsonObject.optJSONArray("items");
            if (itemArray != null && itemArray.length() > 0) {
                JSONObject itemObject = itemArray.optJSONObject(0);
                prop.id = itemObject.optString("_id");
                prop.prop_image = itemObject.optString("img");
                JSONArray metaArray = itemObject.optJSONArray("meta");
                // A null or short metaArray throws here. For example, two meta entries set the
                // name and description but leave prop_price at 0.
                try {
                    prop.prop_name = ((JSONObject)metaArray.get(0)).optString("text");
                } catch (Exception e) {

                    CardLog.logException("CircleProp", e);
                }
                try {
                    prop.prop_desc = ((JSONObject)metaArray.get(1)).optString("text");
                } catch (Exception e) {

                    CardLog.logException("CircleProp", e);
                }
                try {
                    prop.prop_price = ((JSONObject)metaArray.get(2)).optInt("text");
                } catch (Exception e) {

                    CardLog.logException("CircleProp", e);
                }
                try {
                    // If other is absent, optJSONObject returns null and the first read throws,
                    // leaving number, times and unit at their defaults.
                    JSONObject other = itemObject.optJSONObject("other");
                    prop.number = other.optInt("num");
                    prop.times = other.optInt("times");
                    prop.unit = other.optString("unit");
                } catch (Exception e) {

                    CardLog.logException("CircleProp", e);
                }
            }
        } catch (Exception e) {

            CardLog.logException("CircleProp", e);
        }
        return prop;
    }

}
