/*
 * A plain Serializable holder for one input field's values. It is read and written only through
 * its getters and setters, with no checks and no derived state.
 */
package com.torlera.android.tourist.model.cateEntity;

import java.io.Serializable;

/**
 * One input field of a product (its field id, label, key name and the text entered).
 */
public class CateContent implements Serializable {
    /**
     * The ids and viewState read 0 and the texts read null until their setters are called.
     */
    private int fieldId;
    private String field;
    private String name;
    private String inputText;
    private int viewState;

    public int getFieldId() {
        return fieldId;
    }

    public String getField() {
        return field;
    }

    public String getName() {
        return name;
    }

    public String getInputText() {
        return inputText;
    }

    public int getViewState() {
        return viewState;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stored exactly as given: null or empty text is not rejected or trimmed.
     */
    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public void setViewState(int viewState) {
        this.viewState = viewState;
    }
}
