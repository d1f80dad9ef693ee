package com.teltavel.controller.bean;

import u6e96u7bc9u7bc9u6e96u6a02u95e2u7bc9u6a02.u6e96u7bc9u7bc9u6e96u6a02u95e2u7bc9u6a02.u6e96u7bc9u7bc9u6e96u6a02u95e2u7bc9u6a02.u6e96u95e2u6a02u7bc9u7bc9u7bc9u95e2.u6a02u95e2u95e2u6a02u6a02u95e2u7bc9u6e96;

/**
 * Each field but isDelete carries a key annotation naming the field. Setters are private, so
 * isDelete is the only value outside code can change.
 */
public class ModuleBean {

    @u6a02u95e2u95e2u6a02u6a02u95e2u7bc9u6e96("gameId")
    private String gameId;
    @u6a02u95e2u95e2u6a02u6a02u95e2u7bc9u6e96("moduleAuthor")
    private String moduleAuthor;
    @u6a02u95e2u95e2u6a02u6a02u95e2u7bc9u6e96("moduleDesc")
    private String moduleDesc;
    @u6a02u95e2u95e2u6a02u6a02u95e2u7bc9u6e96("moduleName")
    private String moduleName;
    @u6a02u95e2u95e2u6a02u6a02u95e2u7bc9u6e96("moduleSize")
    private String moduleSize;
    @u6a02u95e2u95e2u6a02u6a02u95e2u7bc9u6e96("moduleState")
    private int moduleState;
    @u6a02u95e2u95e2u6a02u6a02u95e2u7bc9u6e96("url")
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

    /**
     * ModController.mod sets this to true before sending the bean.
     */
    public void setDelete(boolean delete) {
        isDelete = delete;
    }
}
