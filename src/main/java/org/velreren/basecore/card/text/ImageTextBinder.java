/*
 * Fills a TextView from one RichText in image-text mode: an optional left image, the main text
 * with an optional prefix and suffix, and an optional right image. The text is assembled and
 * coloured first. Each image is then loaded asynchronously and laid as an image span over one
 * character of the text already set. Each image URL is stored as a view tag before loading, so a
 * view rebound to another URL ignores a late image.
 */
package org.velreren.basecore.card.text;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecard.common.widget.DrawableImageSpan;
import org.velreren.basecore.card.model3.RichText;
import org.velreren.basecore.image.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourceTool;

/**
 * IMAGE_TEXT的数据绑定模型
 */
public final class ImageTextBinder {

  /**
   * Both keys are resolved lazily on first use and shared by every view after that; 0 means not
   * yet resolved.
   */
  private static int firstTagKey;
  private static int secondTagKey;

  /**
   * 组合绑定
   * <p>
   * 2个图，3段文字 (txt,text,r_txt)
   *
   * @param viewp      要绑定的view
   * @param isAreaMode 是否区域模式
   */
  public static void bindImageText(ResourceTool resourceTool, final TextView viewp, RichText entity, boolean isAreaMode) {
    if ( entity.extra == null ) {
      return ;
    }
    if ( entity.extra.font_size > 0 ) {
      // font_size is in half units: 28 gives setTextSize(14), which Android reads as sp.
      viewp.setTextSize(entity.extra.font_size / 2f);
    }
    if ( entity.max_line > 0 ) {
      TextLineLimiter.limitLines(viewp, entity.max_line);
    }
    String leftImageUrl = "";
    // A direct image URL wins. The resource name is resolved, with the area mode, only when img is
    // empty.
    if ( !TextUtils.isEmpty(entity.extra.img) ) {
      leftImageUrl = entity.extra.img;
    } else if ( !TextUtils.isEmpty(entity.extra.n)) {
      leftImageUrl = ResourceStrings.resolveText(viewp.getContext(), entity.extra.n, isAreaMode);
    }
    String rightImageUrl = "";
    if ( !TextUtils.isEmpty(entity.extra.r_img) ) {
      rightImageUrl = entity.extra.r_img;
    } else if ( !TextUtils.isEmpty(entity.extra.r_n)) {
      rightImageUrl = ResourceStrings.resolveText(viewp.getContext(), entity.extra.r_n, isAreaMode);
    }
    SpannableStringBuilder builder = new SpannableStringBuilder();
    String result;
    if ( TextUtils.isEmpty(entity.text) ) {
      result = "";
    } else {
      result = entity.text;
    }
    if ( !TextUtils.isEmpty(leftImageUrl) ) {
      result = "" + result;
    } else {
      // Without a left image, extra.txt is prepended: txt [A] and text Hi give [A]Hi.
      if ( !TextUtils.isEmpty(entity.extra.txt) ) {
        result = entity.extra.txt + result;
      }
    }
    // With a right image, two spaces are appended instead of r_txt, and the image span covers the
    // last one: Hi becomes a 4-character string and the span runs from 3 to 4.
    if ( !TextUtils.isEmpty(rightImageUrl) ) {
      result = result + "  ";
    } else {
      if ( !TextUtils.isEmpty(entity.extra.r_txt) ) {
        result += entity.extra.r_txt;
      }
    }
    appendText(entity, result, builder);
    if ( !TextUtils.isEmpty(leftImageUrl) ) {
      if ( firstTagKey == 0 ) {
        firstTagKey = resourceTool.getId("");
      }
      // The tag is set before loading so the callback can compare the returned URL with what the
      // view holds now.
      viewp.setTag(firstTagKey, leftImageUrl);
      loadImageSpan(leftImageUrl, viewp, firstTagKey, builder, 0, 1, resourceTool);
    }
    if ( !TextUtils.isEmpty(rightImageUrl) ) {
      if ( secondTagKey == 0 ) {
        secondTagKey = resourceTool.getId("");
      }
      viewp.setTag(secondTagKey, rightImageUrl);
      loadImageSpan(rightImageUrl, viewp, secondTagKey, builder, result.length() - 1, result.length(), resourceTool);
    }

    viewp.setText(builder);
    viewp.setVisibility(View.VISIBLE);
  }

  /**
   * 拼接字段
   */
  private static void appendText(RichText entity, String result, SpannableStringBuilder builder) {
    // Nothing is appended for an empty result. Otherwise the whole string gets one foreground
    // colour from extra.color; when that is empty, the TextView's own colour applies.
    if ( !TextUtils.isEmpty(result) ) {
      SpannableString resultSpannableString = new SpannableString(result);
      if ( !TextUtils.isEmpty(entity.extra.color) ) {
        ColorParser.ParsedColor parsedColor = ColorParser.parse(entity.extra.color);
        if ( parsedColor != null && parsedColor.isValid() ) {
          resultSpannableString.setSpan(new ForegroundColorSpan(parsedColor.getColor()),
              0, result.length(),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      }
      builder.append(resultSpannableString);
    }
  }

  /**
   * 设置img样式
   * 用view的tag判断图片返回时view是否仍绑定该图片
   */
  private static void loadImageSpan(final String imgUrl,
                                    final TextView viewp,
                                    final int tagKey,
                                    final SpannableStringBuilder builder,
                                    final int start, final int end,
                                    ResourceTool resourceTool) {
    ImageLoader.load(viewp.getContext(), imgUrl,
        new ImageLoader.ImageLoadCallback() {
          @Override
          public void onLoadSuccess(Bitmap bitmap, String url) {
            try {
              // Drops the image when the view no longer holds this URL, for example after it was
              // bound to another entity.
              if ( url.equals(viewp.getTag(tagKey)) ) {
                BitmapDrawable bm = new BitmapDrawable(bitmap);
                TextPaint textPaint = viewp.getPaint();
                Rect rect = new Rect(0, 0, 0, 0);
                textPaint.getTextBounds("", 0, "".length(), rect);
                final int textHeight = rect.height();
                // Keeps the bitmap's aspect ratio at the measured text height: an intrinsic 40 by
                // 20 image at height 10 becomes 20 wide.
                final int textWidth = (int) ((float) textHeight / bm.getIntrinsicHeight() * bm.getIntrinsicWidth());
                bm.setBounds(0, 0, textWidth, textHeight);
                DrawableImageSpan imageSpan = new DrawableImageSpan(bm);
                if ( builder != null ) {
                  // Both images mutate the same builder and each re-sets it on the view, so
                  // whichever image arrives second also keeps the first image's span.
                  builder.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                  viewp.setText(builder);
                }
              }
            } catch ( Exception e ) {
              //not to do.
            }
          }
        }, true);
  }

}
