package org.velreren.basecore.card.text;

import android.content.Context;

import org.velreren.context.resource.ResourceTextResolver;

/**
 * 资源文本的简单获取
 */
@Deprecated
public class ResourceStrings {

  /**
   * 便捷获取文本
   *
   * @param context     context
   * @param reserveName resName
   * @param isAreaMode  是否区域模式
   */
  public static String resolveText(Context context, final String reserveName, boolean isAreaMode) {
    return ResourceTextResolver.resolve(context, reserveName, isAreaMode);
  }

}
