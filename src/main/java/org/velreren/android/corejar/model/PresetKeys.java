/*
 * Parses one preset-search string shaped like "id,key1|key2:name" into a category id, a category
 * name and a keyword list. Each parse empties the list first, but the id and name are only
 * overwritten by non-empty results, so reparsing an existing object can keep its earlier id and
 * name.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.utils.StringUtils;

/**
 * 预置搜索关键词封装类
 * */
public class PresetKeys implements Serializable {
	public String presetKeysStr;
	public String categoryId = "";
	public String categoryName = "";
	public List<String> presetKeys = new ArrayList<String>();// 预置关键词列表

	public PresetKeys() {
	}

	public PresetKeys(String presetKeysStr) {
		this.presetKeysStr = presetKeysStr;
		initPresetKeys(presetKeysStr);
	}

	/**分析预置关键词，判断预置关键词的组成
	 * */
	public void initPresetKeys(String presetKeysStr) {
		String leftStr1 = null;
		String leftStr2 = null;
		String catId = null;
		String catName = null;

		/**
		 * 格式：类别id,预置关键词1|预置关键词2|预置关键词3:类别名称
		 * 以逗号开头且没有冒号时，逗号后的内容作为类别名称；
		 * 没有逗号时，冒号前为类别id，冒号后为类别名称。
		 */
		{
			// The list is public and may have been set to null from outside, so it is recreated in
			// that case rather than cleared.
			if (presetKeys == null) {
				presetKeys = new ArrayList<String>();
			} else {
				presetKeys.clear();
			}

			if (!StringUtils.isEmpty(presetKeysStr)) {
				int pos = presetKeysStr.indexOf(",");
				// A comma after the first character makes the text before it the id, so
				// "12,a|b:Food" gives id 12, keywords a|b and name Food, while "12,a|b" gives no
				// name. A colon as the last character, as in "12,a|b:", sets neither keywords nor
				// name.
				if (pos > 0) {
					catId = presetKeysStr.substring(0, pos);
					if (pos + 1 != presetKeysStr.length()) {
						leftStr2 = presetKeysStr.substring(pos + 1);
						pos = leftStr2.indexOf(":");
						if (pos > 0) {
							if (pos + 1 != leftStr2.length()) {
								leftStr1 = leftStr2.substring(0, pos);
								catName = leftStr2.substring(pos + 1);

							}
						} else if (pos == 0) {
							catName = leftStr2.substring(pos + 1);

						} else if (pos < 0) {
							leftStr1 = leftStr2;

						}
					}
				} else if (pos == 0) {
					// A leading comma means there is no id: ",Food" becomes the name.
					if (pos + 1 != presetKeysStr.length()) {
						leftStr2 = presetKeysStr.substring(pos + 1);
						pos = leftStr2.indexOf(":");
						if (pos > 0) {
							if (pos + 1 != leftStr2.length()) {
								leftStr1 = leftStr2.substring(0, pos);
								catName = leftStr2.substring(pos + 1);

							}
						} else if (pos == 0) {
							catName = leftStr2.substring(pos + 1);

						} else if (pos < 0) {
							catName = leftStr2;

						}
					}
				} else {
					// Without a comma no keywords are read: "12:Food" gives id and name, "12" is
					// taken wholly as the id, and ":Food" gives only the name.
					pos = presetKeysStr.indexOf(":");
					if (pos > 0) {
						if (pos + 1 != presetKeysStr.length()) {
							catId = presetKeysStr.substring(0, pos);
							catName = presetKeysStr.substring(pos + 1);

						}
					} else if (pos == 0) {
						catName = presetKeysStr.substring(pos + 1);

					} else if (pos < 0) {
						catId = presetKeysStr;

					}
				}
			}
		}

		if (!StringUtils.isEmpty(leftStr1)) {
			// "~" wins over "," as the separator and "|" is mapped to the chosen one, so "a~b|c"
			// gives a, b and c; empty tokens between adjacent separators are kept.
			if (leftStr1.contains("~")) {
				String[] strArr = leftStr1.replaceAll("\\|", "~").split("~");
				for (String nickname : strArr) {
					presetKeys.add(nickname);
				}
			} else if (leftStr1.contains(",")) {
				String[] strArr = leftStr1.replaceAll("\\|", ",").split(",");
				for (String nickname : strArr) {
					presetKeys.add(nickname);
				}
			} else {
				for (String nickname : leftStr1.split("\\|")) {
					presetKeys.add(nickname);
				}
			}
		}
		if (!StringUtils.isEmpty(catId)) {
			categoryId = catId;
		}
		if (!StringUtils.isEmpty(catName)) {
			categoryName = catName;
		}
	}
}
