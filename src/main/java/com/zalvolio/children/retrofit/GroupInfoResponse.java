package com.zalvolio.children.retrofit;

import java.util.Date;
import java.util.List;

public class GroupInfoResponse<T> {
    private int count;
    private List<T> list;
    private Date markTime;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Date getMarkTime() {
        return markTime;
    }

    public void setMarkTime(Date markTime) {
        this.markTime = markTime;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
