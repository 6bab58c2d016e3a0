/*
 * Holds one material's identifiers and derives its local video and cover paths from them. A
 * positive materialId takes precedence over a positive tvId; with neither, both path getters
 * return an empty string.
 */
package com.velreren.papaqi.material;

import com.velreren.papaqi.utils.file.FileUtils;

public class MaterialParams {
    private long materialId;
    private long tvId;
    private String vid;

    public long getMaterialId() {
        return materialId;
    }

    public void setMaterialId(long materialId) {
        this.materialId = materialId;
    }

    public String getVid() {
        // A null vid is reported as "0", so this getter never returns null.
        return vid == null ? "0" : vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public long getTvId() {
        return tvId;
    }

    public void setTvId(long tvId) {
        this.tvId = tvId;
    }

    public String getVideoPath() {
        return hasMaterialId() ? FileUtils.getMaterialVideoPath(materialId)
                : hasTvId() ? FileUtils.getTvVideoPath(tvId) : "";
    }

    public String getCoverPath() {
        return hasMaterialId() ? FileUtils.getMaterialCoverPath(materialId)
                : hasTvId() ? FileUtils.getTvCoverPath(tvId) : "";
    }

    public boolean hasTvId() {
        // An id of zero or below counts as absent, here and in hasMaterialId.
        return tvId > 0;
    }

    public boolean hasMaterialId() {
        return materialId > 0;
    }
}
