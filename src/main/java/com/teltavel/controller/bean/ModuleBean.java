/*
 * Module record read and written by Gson, with each JSON key given by @SerializedName. Its other
 * setters are private and unused in this class, so outside code can only read the fields, while
 * Gson fills them directly. The one public setter, setDelete, is what ModController.mod uses to
 * mark the bean before sending it.
 */
package com.teltavel.controller.bean;

import com.google.gson.annotations.SerializedName;

public class ModuleBean {

    @SerializedName("gameId")
    private String gameId;
    @SerializedName("moduleAuthor")
    private String moduleAuthor;
    @SerializedName("moduleDesc")
    private String moduleDesc;
    @SerializedName("moduleName")
    private String moduleName;
    @SerializedName("moduleSize")
    private String moduleSize;
    /**
     * Numeric state; it is 0 when the JSON has no moduleState key.
     */
    @SerializedName("moduleState")
    private int moduleState;
    @SerializedName("url")
    private String url;

    /**
     * 是否是删除操作
     * */
    private boolean isDelete;

    private void setModuleAuthor(String moduleAuthor) {
        this.moduleAuthor = moduleAuthor;
    }

    private void setModuleDesc(String moduleDesc) {
        this.moduleDesc = moduleDesc;
    }

    private void setModuleSize(String moduleSize) {
        this.moduleSize = moduleSize;
    }

    private void setModuleState(int moduleState) {
        this.moduleState = moduleState;
    }

    private void setGameId(String gameId) {
        this.gameId = gameId;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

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

    public int getModuleState() {
        return moduleState;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }
}
