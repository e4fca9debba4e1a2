/*
 * Template for building a TxtModel. builModel copies the metadata from the subclass getters, lets
 * buildModel add elements to a fresh TxtModelWriter, then installs that writer's elements in the
 * model. getFileName defaults to an empty string.
 */
package com.px.txt.model;

public abstract class TxtModelBuilder {

    private static final String TAG = "TxtModelBuilder";

    protected String getFileName(){
        return "";
    }

    protected abstract String getName();

    protected abstract String getKey();

    protected abstract int getType();
    protected abstract void buildModel(TxtModelWriter builder);


    public TxtModel builModel() {
        TxtModel txtModel = new TxtModel();
        txtModel.setName(getName());
        txtModel.setFileName(getFileName());
        txtModel.setKey(getKey());
        txtModel.setType(getType());
        TxtModelWriter builder = new TxtModelWriter();
        buildModel(builder);
        builder.writeTo(txtModel);
        return txtModel;
    }

}
