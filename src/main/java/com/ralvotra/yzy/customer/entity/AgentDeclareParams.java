package com.ralvotra.yzy.customer.entity;

/**
 * Fields of a union declaration (agentDeclare.html); addFields sends them under these names.
 */
public class AgentDeclareParams {
    public String type;
    public String images;
    public String content;
    public String chooseid;

    public AgentDeclareParams(String type, String images, String content, String chooseid) {
        this.type = type;
        this.images = images;
        this.content = content;
        this.chooseid = chooseid;
    }
}
