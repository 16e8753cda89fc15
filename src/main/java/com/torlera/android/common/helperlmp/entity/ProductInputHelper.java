/*
 * Turns a lodging listing's input entries into display-ready data. It appends unit characters or
 * swaps in yes/no words, keeps selected entries in named fields, collects a subset into a display
 * list, and builds a fixed four-entry list of descriptive sections. The constructor runs
 * getContent over every entry first and houseInfInit after, because houseInfInit reads the section
 * fields the loop fills. Entries are changed in place, so the caller's objects carry the new
 * texts, fields and view states.
 */
package com.torlera.android.common.helperlmp.entity;

import com.torlera.android.tourist.model.cateEntity.CateContent;

import java.util.ArrayList;
import java.util.List;

public class ProductInputHelper {
    /**
     * Holds the entries for which getContent returned non-null, in input order.
     */
    private List<CateContent> list;
    private CateContent addressContent;
    private CateContent areaType;
    private CateContent areaDes;
    private CateContent peopleNumberDes;
    private CateContent bedNumberDes;
    private CateContent bedDes;
    private CateContent houesDes;
    private CateContent breachDay;
    /**
     * After construction this holds the four sections in index order 0, 1, 2, 3 when the input
     * list was non-null, and is empty when it was null.
     */
    private List<CateContent> houseInfList ;
    private CateContent  houseInf1;
    private CateContent  houseInf2;
    private CateContent  houseInf3;
    private CateContent  houseInf0;
    /**
     * A null list leaves both lists empty and every field null, since houseInfInit is skipped as
     * well.
     */
    public ProductInputHelper(List<CateContent> list) {
        this.list=new ArrayList<>();
        this.houseInfList=new ArrayList<>();
        if (list!=null) {
            for (CateContent cContent : list) {
                CateContent contetn = getContent(cContent);
                if (contetn!=null)
                    this.list.add(contetn);
            }
            houseInfInit();
        }
    }

    private CateContent getContent(CateContent cContent) {
        CateContent content=null;
        // Every entry needs a non-null name, since a switch on a null String throws
        // NullPointerException. Names that match no case are dropped, and with duplicate names the
        // later entry overwrites the field.
        switch (cContent.getName()){
            case "house_layout":
                areaType=cContent;

                break;
            case "house_address":
                addressContent=cContent;

                break;
            case "house_address_number":

                break;
            case "house_recommend_number":
                // Any existing "人" is stripped before one is appended, so "4" and "4人" both end as
                // "4人", and a repeated pass adds no second suffix.
                cContent.setInputText(cContent.getInputText().replaceAll("人","")+"人");
                peopleNumberDes=cContent;
                content=cContent;

                break;
            case "house_recommend_detail":

                break;
            case "house_area":
                areaDes=cContent;

                break;
            // Both day limits get "天" appended but are neither stored in a field nor listed.
            case "house_rent_min_day":
                cContent.setInputText(cContent.getInputText()+"天");

                break;
            case "house_rent_max_day":
                cContent.setInputText(cContent.getInputText()+"天");

                break;
            case "order_full_refund_day":
                breachDay=cContent;
                cContent.setViewState(1);
                content=cContent;

                break;
            case "house_foreigner_support":
                // Only the exact text "0" maps to "否"; any other text, such as "1" or "", maps to
                // "是". The text must be non-null for equals to be called on it.
                cContent.setInputText(cContent.getInputText().equals("0")?"否":"是"); ;
                content=cContent;

                break;
            case "house_with_owner":
                cContent.setInputText(cContent.getInputText().equals("0")?"否":"是"); ;
                content=cContent;

                break;
            case "house_more_guest_support":
                // This uses the same "0" rule with other words, but the entry is not added to the
                // list.
                cContent.setInputText(cContent.getInputText().equals("0")?"不允许":"允许"); ;


                break;
            case "house_more_guest_detail":
                cContent.setViewState(1);
                content=cContent;

                break;
            case "house_style_type_other":
                // Only an exact match with the fixed phrase gives "无"; every other text gives "有".
                cContent.setInputText(cContent.getInputText().equals("没别的类型了")?"无":"有");
                content=cContent;

                break;
            case "house_bed_count":
                cContent.setInputText(cContent.getInputText()+"张");
                bedNumberDes=cContent;
                content=cContent;

                break;
            case "house_bed_detail":
                bedDes=cContent;

                break;
            case "house_description":
                // The same object goes into both houesDes and houseInf0, so the field label that
                // houseInfInit sets later shows through both.
                cContent.setViewState(2);
                houesDes=cContent;
                houseInf0=cContent;

                break;
            case "house_traffic_nearby":
                houseInf2=cContent;

                break;
            case "house_detail_nearby":
                houseInf3=cContent;

                break;
            case "house_detail_inner":
                houseInf1=cContent;

                break;
            case "house_smart_tip":

                break;
            case "house_owner_requirement":

                break;
        }
        return content;
    }

    /**
     * Each section missing from the input is replaced by a new entry with a fixed label and the
     * text "无". A present section keeps its text but has its field overwritten with that label.
     * The list order is fixed by index, not by input order.
     */
    private void houseInfInit(){
        if (houseInf0==null){
            houseInf0=newCateContent("个性描述","无");
        }else {
            houseInf0.setField("个性描述");
        }
        if (houseInf1==null){
            houseInf1=newCateContent("内部情况","无");
        }else {
            houseInf1.setField("内部情况");
        }

        if (houseInf2==null){
            houseInf2=newCateContent("交通情况","无");
        }else {
            houseInf2.setField("交通情况");
        }
        if (houseInf3==null){
            houseInf3=newCateContent("周边情况","无");
        }else {
            houseInf3.setField("周边情况");
        }
        houseInfList.add(houseInf0);
        houseInfList.add(houseInf1);
        houseInfList.add(houseInf2);
        houseInfList.add(houseInf3);
    }

    /**
     * Builds a detached entry with only its field and input text set.
     */
    private CateContent newCateContent(String field,String text){
        CateContent cateContent=new CateContent();
        cateContent.setField(field);
        cateContent.setInputText(text);
        return cateContent;
    }

    public CateContent getAddressContent() {
        return addressContent;
    }

    public CateContent getAreaDes() {
        return areaDes;
    }

    public CateContent getAreaType() {
        return areaType;
    }

    public CateContent getBedDes() {
        return bedDes;
    }

    public CateContent getBedNumberDes() {
        return bedNumberDes;
    }

    public CateContent getBreachDay() {
        return breachDay;
    }

    public CateContent getHouesDes() {
        return houesDes;
    }

    public List<CateContent> getHouseInfList() {
        return houseInfList;
    }

    public List<CateContent> getList() {
        return list;
    }

    public CateContent getPeopleNumberDes() {
        return peopleNumberDes;
    }

    public void setAddressContent(CateContent addressContent) {
        this.addressContent = addressContent;
    }

    public void setAreaDes(CateContent areaDes) {
        this.areaDes = areaDes;
    }

    public void setAreaType(CateContent areaType) {
        this.areaType = areaType;
    }

    public void setBedDes(CateContent bedDes) {
        this.bedDes = bedDes;
    }

    public void setBedNumberDes(CateContent bedNumberDes) {
        this.bedNumberDes = bedNumberDes;
    }

    public void setBreachDay(CateContent breachDay) {
        this.breachDay = breachDay;
    }

    public void setHouesDes(CateContent houesDes) {
        this.houesDes = houesDes;
    }

    public void setHouseInfList(List<CateContent> houseInfList) {
        this.houseInfList = houseInfList;
    }

    public void setList(List<CateContent> list) {
        this.list = list;
    }

    public void setPeopleNumberDes(CateContent peopleNumberDes) {
        this.peopleNumberDes = peopleNumberDes;
    }
}
