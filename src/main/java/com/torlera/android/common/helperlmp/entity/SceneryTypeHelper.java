/*
 * Supplies the fixed list of scenery type choices, each a label paired with a number from 1 to 17.
 */
package com.torlera.android.common.helperlmp.entity;

import com.torlera.android.tourist.model.cateEntity.ChoiceCateType;

import java.util.ArrayList;
import java.util.List;

public class SceneryTypeHelper{
     /**
      * Builds a new list and new ChoiceCateType objects on every call, so a caller can change its
      * own list without touching another caller's. Entries are added in the same order as their
      * numbers, so the entry at index i has number i + 1. For example, index 0 holds number 1 and
      * index 16, the last entry, holds number 17.
      */
     public static List<ChoiceCateType> initType(){
          List<ChoiceCateType> typeList=new ArrayList<>();
         ChoiceCateType type;
         type=new ChoiceCateType("名山奇峰",1);
         ChoiceCateType type1=new ChoiceCateType("森林峡谷",2);
         ChoiceCateType type2=new ChoiceCateType("江河湖泊",3);
         ChoiceCateType type3=new ChoiceCateType("海景海岛",4);
         ChoiceCateType type4=new ChoiceCateType("草原湿地大漠",5);
         ChoiceCateType type5=new ChoiceCateType("水乡水镇",6);
         ChoiceCateType type6=new ChoiceCateType("古城古貌",7);
         ChoiceCateType type7=new ChoiceCateType("异域风情",8);
         ChoiceCateType type8=new ChoiceCateType("名人故居",9);
         ChoiceCateType type9=new ChoiceCateType("历史古迹",10);
         ChoiceCateType type10=new ChoiceCateType("宗教文化",11);
         ChoiceCateType type11=new ChoiceCateType("校园学府",12);
         ChoiceCateType type12=new ChoiceCateType("博物展馆",13);
         ChoiceCateType type13=new ChoiceCateType("冰雪胜地",14);
         ChoiceCateType type14=new ChoiceCateType("温泉度假",15);
         ChoiceCateType type15=new ChoiceCateType("游乐园",16);
         ChoiceCateType type16=new ChoiceCateType("其他",17);
         // The order of these add calls, not the variable names, sets each entry's position in the
         // list.
         typeList.add(type);
         typeList.add(type1);
         typeList.add(type2);
         typeList.add(type3);
         typeList.add(type4);
         typeList.add(type5);
         typeList.add(type6);
         typeList.add(type7);
         typeList.add(type8);
         typeList.add(type9);
         typeList.add(type10);
         typeList.add(type11);
         typeList.add(type12);
         typeList.add(type13);
         typeList.add(type14);
         typeList.add(type15);
         typeList.add(type16);
         return typeList;
    }
}
