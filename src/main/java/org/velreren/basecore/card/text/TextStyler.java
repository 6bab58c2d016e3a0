/*
 * Binds RichText entries to TextViews and picks how each is drawn from its extra_type.
 * bindTextViews pairs entries with views by index and hides unused views; bindMetaTextViews does
 * the same for a channel's meta list. bindTextView sets the text and applies type-specific
 * styling, then the shared colour, size and line limit, then makes the view visible. Image-text
 * entries go to ImageTextBinder, and highlight entries use buildHighlightText.
 */
package org.velreren.basecore.card.text;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.util.DrawableUtils;
import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.card.entity.ChannelEntity;
import org.velreren.basecore.card.model3.RichText;
import org.velreren.basecore.utils.ColorUtils;
import org.velreren.basecore.utils.DimensionUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourceTool;
import com.velreren.card.common.holder.CardHolder;

/**
 * 文本样式设置
 */
public final class TextStyler {

  /**
   * -1 means not yet fetched. Once a value is set it is never refreshed, so a later change of area
   * mode is not seen here.
   */
  private static int areaMode = -1;

  /**
   * 设置文本样式
   *
   * @param richTexts 文本数据
   * @param views     文本显示view
   */
  public static void bindTextViews(ResourceTool resourceTool,
                                   List<RichText> richTexts,
                                   int visibilityWhenEmpty,
                                   TextView... views) {
    if ( views == null || views.length == 0 ) {
      return;
    }
    if ( richTexts != null && !richTexts.isEmpty() ) {
      int size, length;
      size = richTexts.size();
      length = views.length;
      int index;
      // Binds pairwise up to the shorter length. With 2 entries and 3 views, views 0 and 1 are
      // bound, and view 2 is cleared and given visibilityWhenEmpty. Entries beyond the last view
      // are ignored.
      int min = Math.min(size, length);
      for ( index = 0; index < min; index++ ) {
        bindTextView(resourceTool, views[ index ], richTexts.get(index), visibilityWhenEmpty);
      }
      if ( length > size ) {
        for ( ; size < length; size++ ) {
          if(views[ size ] != null){
            views[ size ].setText("");
            views[ size ].setVisibility(visibilityWhenEmpty);
          }
        }
      }
    } else {
      for ( TextView view : views ) {
        if(view != null){
          view.setVisibility(visibilityWhenEmpty);
        }
      }
    }
  }


  public static void bindMetaTextViews(ChannelEntity channelEntity, ResourceTool resourceTool, TextView... views){
    // With no channel every view is hidden; otherwise the channel's meta list is bound, with GONE
    // for unused views.
    if(channelEntity == null){
      if(views != null){
        for(TextView view:views){
          if(view!=null){
            view.setVisibility(View.GONE);
          }
        }
      }
    }else {
      bindTextViews(resourceTool,channelEntity.meta,View.GONE,views);
    }
  }

  /**
   * 设置文本样式
   */
  public static void bindTextView(ResourceTool resourceTool,
                                  TextView view,
                                  RichText entity,
                                  int visibilityWhenEmpty) {
    if ( view == null ) {
      return ;
    }
    // An entity with neither text nor extra has nothing to show, so the view is cleared and takes
    // the caller's empty visibility.
    if ( entity == null || ( TextUtils.isEmpty(entity.text) && entity.extra == null ) ) {
      view.setText("");
      view.setVisibility(visibilityWhenEmpty);
      return ;
    }
    if ( TextUtils.isEmpty(entity.text) ) {
      view.setText("");
    } else {
      view.setText(entity.text);
    }

    // Type 5 adds a left icon with 10 px padding. The default branch below clears compound
    // drawables when the padding is positive, which undoes this icon when the view is later bound
    // with another type.
    if ( entity.extra_type == 5 ) {
      view.setCompoundDrawablesWithIntrinsicBounds(resourceTool.getDrawableId("meta_ugc_icon"), 0, 0, 0);
      view.setCompoundDrawablePadding(10);
    } else if ( entity.extra_type == 9 ) {
      if ( view instanceof OuterFrameTextView ) {
        switch ( entity.extra != null ? entity.extra.border_type : 0 ) {
          case 1:
            ( (OuterFrameTextView) view ).setOuterFrameType(OuterFrameTextView.FrameType.ROUND);
            break;
          case 2:
            ( (OuterFrameTextView) view ).setOuterFrameType(OuterFrameTextView.FrameType.RECT);
            break;
          default:
            ( (OuterFrameTextView) view ).setOuterFrameType(OuterFrameTextView.FrameType.NON);

        }
      }
    } else {
      if ( entity.extra_type == 3 ) {
          CardChannelListener channelListener = CardHolder.card;
          // The area mode is fetched only once, and only when a listener exists; a value of 2 is
          // passed on as area mode.
          if(areaMode == -1 && channelListener != null){
            Bundle result = channelListener.call("GET_AREA_MODE",null);
            areaMode = result.getInt("AREA_MODE");
          }
        ImageTextBinder.bindImageText(resourceTool, view, entity, areaMode == 2);
        // Returns early because ImageTextBinder sets text, size, line limit and visibility itself,
        // so the shared colour step below does not run for this type.
        return ;
      } else if ( entity.extra_type == 13 ) {
        Spannable spanned = buildHighlightText(entity);
        // null comes back when the markers or the highlight colour are missing, so the raw text is
        // shown with its markers included.
        if ( spanned != null ) {
          view.setText(spanned);
        } else {
          view.setText(entity.text);
        }
      } else if ( entity.extra_type == 18 ) {
        if ( view instanceof OuterFrameTextView ) {
          if ( entity.extra != null ) {
            if ( !TextUtils.isEmpty(entity.extra.bg_color) ) {
              int color = ColorUtils.parseColor(entity.extra.bg_color);
              ( (OuterFrameTextView) view ).setOuterFrameBgColor(color);
            }
            // Uses extra.txt only when the entity's own text is empty.
            if(TextUtils.isEmpty(entity.text) && !TextUtils.isEmpty(entity.extra.txt)){
              view.setText(entity.extra.txt);
            }
          }
          ( (OuterFrameTextView) view ).setlineWidth(1);
          ( (OuterFrameTextView) view ).setNeedOutFrame(true);
        }
      } else if ( entity.extra_type == 24 ) {
        if ( view instanceof OuterFrameTextView ) {
          OuterFrameTextView textView;
          textView = (OuterFrameTextView) view;

          int defaultBorderColor = Color.LTGRAY;
          // Light grey unless extra.border_color is set; this colour is used only when the view is
          // not tagged ad_meta_round.
          int borderColor = defaultBorderColor;
          if ( entity.extra != null ) {
            if(TextUtils.isEmpty(entity.text) && !TextUtils.isEmpty(entity.extra.txt)){
              view.setText(entity.extra.txt);
            }
            // txt_size is in half dip units, so 24 gives 12 dip. The shared font_size step below
            // runs later and overrides this when positive.
            if ( entity.extra.txt_size != 0 ) {
              view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, entity.extra.txt_size / 2f);
            }
            if ( !TextUtils.isEmpty(entity.extra.txt_color) ) {
              view.setTextColor(ColorUtils.parseColor(entity.extra.txt_color));
            }

            //外框
            if ( !TextUtils.isEmpty(entity.extra.border_color) ) {
              borderColor = ColorUtils.parseColor(entity.extra.border_color);
            }
          }

          // 统一用全圆角绘制
          textView.setOuterFrameType(OuterFrameTextView.FrameType.ROUND_PADDING);

          /*
           * 通过TAG判断是否是大圆角的标签
           * 大圆角标签只设置背景色，无需设置边框
           */
          if ( "ad_meta_round".equals(view.getTag()) ) {
            int backgroundColor = ( 0xfff9f9f9 );
            ( (OuterFrameTextView) view ).setOuterFrameBgColor(backgroundColor);
            ( (OuterFrameTextView) view ).setlineWidth(0);
          } else {
            ( (OuterFrameTextView) view ).setOuterFrameColor(borderColor);
            ( (OuterFrameTextView) view ).setlineWidth(1);
          }
        }
      } else if ( entity.extra_type == 29 ) {
        // Falls back to plain text unless both the title and extra.name are present.
        if ( entity.extra == null || StringUtils.isEmpty(entity.text) || StringUtils.isEmpty(entity.extra.name) ) {
          view.setText(entity.text);
        } else {
          String entityName = entity.text;
          String directorName = entity.extra.name;
          int nameLen = entityName.length();
          int dirLen = directorName.length();
          // Puts the title and name on two lines. Text Abc and name Xy give Abc, a newline, then
          // Xy; the title spans 0 to 3 at 14 dip, the name spans 4 to 6 at 12 dip, and the newline
          // at 3 gets no span.
          SpannableStringBuilder builder = new SpannableStringBuilder(entityName + "\n" + directorName);
          AbsoluteSizeSpan entityTextSize = new AbsoluteSizeSpan(14, true);
          AbsoluteSizeSpan dirTextSize = new AbsoluteSizeSpan(12, true);
          ForegroundColorSpan entityTextColor = new ForegroundColorSpan(0xffef484c);
          ForegroundColorSpan dirTextColor = new ForegroundColorSpan(0xff666666);
          builder.setSpan(entityTextSize, 0, nameLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          builder.setSpan(entityTextColor, 0, nameLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          builder.setSpan(dirTextSize, nameLen + 1, nameLen + dirLen + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          builder.setSpan(dirTextColor, nameLen + 1, nameLen + dirLen + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          view.setText(builder);
        }
      } else if ( entity.extra_type == 34 ) {
        //  设置富文本描边效果
        if ( entity.extra != null ) {
          // Both colours fall back to black when parsing fails. The background drawable gets
          // borderColor and a 5 dip radius.
          int borderColor = ColorUtils.parseColor(entity.extra.border_color, Color.BLACK);
          int textColor = ColorUtils.parseColor(entity.extra.txt_color, Color.BLACK);
          view.setTextColor(textColor);
          int radius = DimensionUtils.dipToPx(5.0F);
          view.setBackgroundDrawable(DrawableUtils.createStateDrawable(0, 0, 2, radius, borderColor));
        }
      } else {
        // Any other type removes frame and icon state that a view may keep from an earlier bind
        // with type 5, 9, 18 or 24.
        if ( view instanceof OuterFrameTextView ) {
          ( (OuterFrameTextView) view ).setOuterFrameType(OuterFrameTextView.FrameType.NON);
        }
        if ( view.getCompoundDrawablePadding() > 0 ) {
          view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
      }
    }
    // Runs after the type branches, so a non-empty extra.color and a positive font_size override
    // what was set above, such as type 24's txt_color or txt_size. font_size is halved here, as in
    // ImageTextBinder.
    if ( entity.extra != null ) {
      if ( !TextUtils.isEmpty(entity.extra.color) ) {
        view.setTextColor(ColorUtils.parseColor(entity.extra.color));
      }
      if ( entity.extra.font_size > 0 ) {
        view.setTextSize(entity.extra.font_size / 2f);
      }
    }
    // Applied only for a positive max_line, so when max_line is 0 a view keeps whatever limit an
    // earlier bind set.
    if ( entity.max_line > 0 ) {
      TextLineLimiter.limitLines(view, entity.max_line);
    }
    view.setVisibility(View.VISIBLE);
  }


  /**
   * Removes one <<< >>> pair and colours the enclosed part with highlight_color. start is the
   * index of <<< in the original text; end is the index of >>> after <<< is removed, which matches
   * its index in the final text. For example, ab<<<cd>>>e gives abcde with a span from 2 to 4 over
   * cd. Returns null for other types, missing markers or an empty highlight colour.
   */
  public static Spannable buildHighlightText(RichText richText) {
    String text;
    if ( richText != null && richText.extra_type == 13 ) {
      text = richText.text;
      if ( text != null && text.contains("<<<") && text.contains(">>>") ) {
        int start = text.indexOf("<<<");
        String rep1 = text.replace("<<<", "");
        int end = rep1.indexOf(">>>");
        String rep2 = rep1.replace(">>>", "");
        SpannableString sp = new SpannableString(rep2);
        if ( richText.extra != null && !TextUtils.isEmpty(richText.extra.highlight_color) ) {
          ForegroundColorSpan colorSpan = new ForegroundColorSpan(ColorUtils.parseColor(richText.extra.highlight_color));
          sp.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          // Card show type 115 with subshow type 19 also enlarges the highlighted part to 16 dip.
          if ( richText.card.show_type == 115 && richText.card.subshow_type == 19 ) {
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(16, true);
            sp.setSpan(absoluteSizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
          return sp;
        }
      }
    }
    return null;
  }

}
