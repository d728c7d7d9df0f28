/*
 * Holds one top-level category with its id, name and list of child categories, forming a two-level
 * tree with JuShiHuiClassifyDetailPojo.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 聚实惠一级分类，sonTypes 为其二级分类
 */
public class JuShiHuiClassifyPojo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String typeId;
    private String typeName;
    /**
     * May be null when unset; the getter returns this same list, so edits made through it change
     * this object.
     */
    private List<JuShiHuiClassifyDetailPojo> sonTypes;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<JuShiHuiClassifyDetailPojo> getSonTypes() {
        return sonTypes;
    }

    public void setSonTypes(List<JuShiHuiClassifyDetailPojo> sonTypes) {
        this.sonTypes = sonTypes;
    }
}
