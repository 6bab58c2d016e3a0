/*
 * Speaks a piece of text with Android TextToSpeech while a looping Lottie animation plays, then
 * tears both down. speak hides the view and creates the engine. The engine's init callback sets
 * Chinese, starts speaking and starts the animation. release runs when init fails, when the
 * language is unavailable, or when the utterance completes; it shuts down the engine and hides the
 * view. The view is held weakly, so pending speech does not keep it alive.
 */
package org.velreren.basecard.common.speech;

import android.speech.tts.TextToSpeech;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

import org.velreren.android.corejar.debug.DebugLog;

public class SpeechPlayer {
    private WeakReference<LottieAnimationView> viewRef;
    private TextToSpeech tts;
    private String text;

    public void speak(String t, LottieAnimationView view) {
        text = t;
        viewRef = new WeakReference<>(view);
        // The view stays hidden until speaking actually starts, and it remains hidden if init
        // fails.
        view.setVisibility(View.GONE);

        tts = new TextToSpeech(view.getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = tts.setLanguage(Locale.CHINESE);
                    // On either of these results nothing is spoken, and everything is released at
                    // once.
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        DebugLog.log("PhoneSearchActivity", "数据丢失或不支持");
                        release();
                    } else {
                        // The utterance id in these params ties this utterance to
                        // completionListener, which is how release runs after speaking finishes.
                        HashMap<String, String> params = new HashMap<>();

                        //通过这里指定任务ID，当然这是可选的，如果是无连续性的语音合成这个可以不指定。
                        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "tts");

                        // 朗读结束后释放资源
                        tts.setOnUtteranceCompletedListener(completionListener);

                        /**
                         * 朗读，TextToSpeech.QUEUE_FLUSH 会直接停止所有正在进行的合成，改为朗读当前文本
                         */
                        tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
                        playAnimation();
                    }
                } else {
                    release();
                }
            }
        });
    }

    private void playAnimation() {
        final LottieAnimationView view = viewRef.get();
        if (view != null) {
            view.setAnimation("search_speech_ico.json");
            view.setImageAssetsFolder("speechimg/");
            view.loop(true);
            view.setVisibility(View.VISIBLE);
            view.playAnimation();
        }
    }

    private void release() {
        text = null;
        // A failure in shutdown is only printed, so the rest of the cleanup still runs.
        try {
            tts.shutdown();
        }catch (Exception e){
            e.printStackTrace();
        }
        tts = null;
        final LottieAnimationView view = viewRef.get();
        if(view!=null){
            // Posting moves the view changes onto the view's UI thread, because release can also
            // be reached from the engine's completion callback.
            view.post(new Runnable() {
                @Override
                public void run() {
                    LottieAnimationView view = viewRef.get();
                    if(view!=null){
                        view.cancelAnimation();
                        view.setVisibility(View.GONE);
                    }
                    // The reference is cleared only after the hide has run. Clearing it earlier
                    // would leave the posted task with no view to hide.
                    viewRef.clear();
                }
            });
        }
    }

    private TextToSpeech.OnUtteranceCompletedListener completionListener = new TextToSpeech.OnUtteranceCompletedListener() {
        @Override
        public void onUtteranceCompleted(String utteranceId) {
            // 播放结束
            release();
        }
    };
}
