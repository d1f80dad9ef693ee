/*
 * Gson-mapped holder for the fields of a module upload, with each JSON key matching its field
 * name. Unlike ModuleBean, it has public setters and no url, moduleState or delete flag.
 */
package com.teltavel.controller.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 上传数据类
 */
public class UploadDataBean {

    /**
     * Every field stays null until its setter is called or Gson sets it.
     */
    @SerializedName("gameId")
    private String gameId;

    @SerializedName("moduleAuthor")
    private String moduleAuthor;

    @SerializedName("moduleDesc")
    private String moduleDesc;

    @SerializedName("moduleName")
    private String moduleName;

    /**
     * Size is kept as a String, like ModuleBean's, not as a number.
     */
    @SerializedName("moduleSize")
    private String moduleSize;

    public String getGameId() {
        return gameId;
    }

    public String getModuleAuthor() {
        return moduleAuthor;
    }

    public String getModuleDesc() {
        return moduleDesc;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getModuleSize() {
        return moduleSize;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setModuleAuthor(String moduleAuthor) {
        this.moduleAuthor = moduleAuthor;
    }

    public void setModuleDesc(String moduleDesc) {
        this.moduleDesc = moduleDesc;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setModuleSize(String moduleSize) {
        this.moduleSize = moduleSize;
    }
}
