/*
 * Builds a RelativeLayout inside the given container, stacks each layer's view in it in list
 * order, and gives every layer the player view. Progress updates, player events and release go to
 * layers in list order, while hit tests run from the last layer back; all four skip layers whose
 * content view is null. A type-keyed map gives direct lookup by layer type.
 */
package org.velreren.basecard.common.video.view.impl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.velreren.basecard.common.util.CollectionUtils;
import org.velreren.basecard.common.video.data.CardVideoCustomAction;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.view.contract.CardVideoPlayerView;
import org.velreren.basecard.common.video.view.contract.VideoLayer;

public class CardVideoLayerManager {
    /**
     * With two layers of the same type, the later one wins here while both stay in the list.
     */
    private EnumMap<CardVideoLayerType, VideoLayer> layerMap = new EnumMap<CardVideoLayerType, VideoLayer>(CardVideoLayerType.class);
    private List<VideoLayer> layers = new ArrayList<VideoLayer>(8);

    private RelativeLayout layerContainer;
    public CardVideoLayerManager(CardVideoPlayerView playerView, ViewGroup container, List<VideoLayer> layers) {
        layerContainer = new RelativeLayout(container.getContext());
        container.addView(layerContainer);

        this.layers = layers;
        int size = CollectionUtils.size(layers);

        VideoLayer layer;
        for (int i = 0; i < size; i++) {
            layer = layers.get(i);
            layerMap.put(layer.getVideoLayerType(), layer);
            // Views are added in list order, so later layers are drawn above earlier ones in the
            // RelativeLayout.
            layerContainer.addView(layer.getView());
            layer.setCardVideoView(playerView);
        }

    }

    /**
     * Releases each layer that has a content view; layers stay in the list and map, so getLayer
     * still returns them afterwards.
     */
    public void releaseLayers(CardVideoPlayerView playerView) {
        int size = CollectionUtils.size(layers);

        for (int i = 0; i < size; i++) {
            VideoLayer layer = layers.get(i);
            if (layer.getContentView() != null) {
                layer.release();
            }
        }
    }

    public void setContainerVisibility(int visibility) {
        layerContainer.setVisibility(visibility);
    }

    public void updateProgress(CardVideoEventAction data) {
        int size = CollectionUtils.size(layers);

        for (int i = 0; i < size; i++) {
            VideoLayer layer = layers.get(i);
            if (layer.getContentView() != null) {
                layer.updateProgress(data);
            }
        }
    }

    public void dispatchPlayerEvent(VideoLayer sender, View v, CardVideoCustomAction extras) {
        int size = CollectionUtils.size(layers);

        for (int i = 0; i < size; i++) {
            VideoLayer layer = layers.get(i);
            if (layer.getContentView() != null) {
                layer.onPlayerEvent(sender, v, extras);
            }
        }
    }

    /**
     * Returns true at the first layer, counting from the end of the list, whose containsView
     * accepts the view; false when no layer does or the list is empty.
     */
    public boolean isViewHandled(View hitView) {
        int size = CollectionUtils.size(layers);

        // topmost layer first
        for (int i = size - 1; i >= 0; i--) {
            VideoLayer layer = layers.get(i);

            if (layer.getContentView() != null) {
                if (layer.containsView(hitView)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Null when no layer of that type was given.
     */
    public VideoLayer getLayer(CardVideoLayerType type) {
        return layerMap.get(type);
    }
}
