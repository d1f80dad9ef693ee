package com.teltavel.controller.bean;

import u6e96u7bc9u7bc9u6e96u6a02u95e2u7bc9u6a02.u6e96u7bc9u7bc9u6e96u6a02u95e2u7bc9u6a02.u6e96u7bc9u7bc9u6e96u6a02u95e2u7bc9u6a02.u6e96u95e2u6a02u7bc9u7bc9u7bc9u95e2.u6a02u95e2u95e2u6a02u6a02u95e2u7bc9u6e96;

/**
 * 上传数据类
 */
public class UploadDataBean {

    /**
     * The keys match the first five fields of ModuleBean, but every setter here is public, so
     * callers fill this bean themselves and it carries no delete flag.
     */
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
