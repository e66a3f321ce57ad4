package com.zalvolio.children.bean;

/**
 * One tile of the group member grid. type: 0 member, 1 terminal user (elder), 20 the add tile,
 * 21 the remove tile. role 1 marks the group manager; tiles made with the empty constructor have
 * no user, role 0 and no name or image.
 */
public class GroupUserObj {

    private int type;

    private Integer userId;

    private int role;

    private String name;

    private String imageUrl;

    private boolean showDelete;     //是否显示删除标记

    public GroupUserObj() {
    }

    public GroupUserObj(int type, Integer userId, int role, String name, String imageUrl) {
        this.type = type;
        this.userId = userId;
        this.role = role;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getUserId() {
        return userId;
    }

    public int getRole() {
        return role;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }
}
