/*
 * Holds one follow-up log record for a customer: who made it, its text, image and recording
 * strings, the next planned step and review details. It also carries the option arrays and enable
 * flags that follow-up screens share. getItemType turns the emptiness of content, images and
 * records into a layout code for a multi-type list adapter. copyConstantValue moves the shared
 * option arrays from one instance to another. The nested levelValues class supplies key/value
 * options that ScreenView can display, and Serializable lets whole records travel with their
 * options.
 */
package com.ralvotra.yzy.customer.entity;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralvotra.yzy.app.view.widget.screen.ScreenView;

import org.jetbrains.annotations.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FollowUpLogEntity implements MultiItemEntity, Serializable {
    public String[] client_follow_changyongyu,client_follow_yixiang;
    public String[] follow_status,follow_type_values;
    public String[] m_schedule_types;
    public String[] status_hetonggenjin, status_luodian, status_yixianggenjin;
    public EnableArrays enableArray;
    public String follow_name;
    public int id;
    public String followuid;
    public String client_name;
    public String client_follow_level_value;
    public int client_id;
    /**
     * Starts as an empty list, so readers see an empty list rather than null unless it is
     * reassigned.
     */
    public List<levelValues> follow_level_value = new ArrayList<>();
    public String follow_type;
    public String level;
    public String type;
    public String content;
    public String images;
    public String review;
    public String records;
    public String addtime;
    public String user_nickname;
    public String user_image;
    public String recordsTimes;
    public String address;
    public String nextdes;
    public String nexttime;
    public String nexttimestr;
    public String nexttype;
    public ClientEntity clientmodel;
    public String agent_level,follow_comment_num;
    public String status;

    public int hasnext;
    public int scheduleId;//日程id
    public int isneishen;
    public int neishen_uid;
    public int isedit;
    public String neishen_name;

    public int yizhaoyingsyncstatus;
    /**
     * Assigns references only: afterwards both entities share the same array objects and the same
     * EnableArrays instance, so changing an element through one is seen through the other.
     * Per-record fields such as id, content or client_id are not touched, and a null argument
     * throws NullPointerException.
     */
    public void copyConstantValue(FollowUpLogEntity followUpLogEntity) {
         this. client_follow_changyongyu = followUpLogEntity.client_follow_changyongyu;
         this. client_follow_yixiang = followUpLogEntity.client_follow_yixiang;
         this. follow_status = followUpLogEntity.follow_status;
         this. follow_type_values = followUpLogEntity.follow_type_values;
         this. m_schedule_types = followUpLogEntity.m_schedule_types;
         this. status_hetonggenjin = followUpLogEntity.status_hetonggenjin;
         this. status_luodian = followUpLogEntity.status_luodian;
         this. status_yixianggenjin = followUpLogEntity.status_yixianggenjin;
         this.enableArray = followUpLogEntity.enableArray;
    }


    /**
     * Returns the raw yizhaoyingsyncstatus value unchanged.
     */
    public int getYzyEditStatue() {
        return yizhaoyingsyncstatus;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. With empty content the codes are: images and
     * records both present 6, records only 5, images only 4, neither 7. With content present they
     * are: neither 0, both 1, records only 2, images only 3. For example content "ok", images "",
     * records "r.amr" gives 2.
     */
    @Override
    public int getItemType() {
        if (TextUtils.isEmpty(content)){
            if (!TextUtils.isEmpty(images)&&!TextUtils.isEmpty(records)){
                return 6;
            }else if (!TextUtils.isEmpty(records)&&TextUtils.isEmpty(images)){
                return 5;
            }else if (!TextUtils.isEmpty(images)&&TextUtils.isEmpty(records)){
                return 4;
            }else if (TextUtils.isEmpty(images)&&TextUtils.isEmpty(records)){
                return 7;
            }
        }else {
            if (TextUtils.isEmpty(images)&&TextUtils.isEmpty(records)){
                return 0;
            }else if (!TextUtils.isEmpty(images)&&!TextUtils.isEmpty(records)){
                return 1;
            }else if (!TextUtils.isEmpty(records)&&TextUtils.isEmpty(images)){
                return 2;
            }else if (TextUtils.isEmpty(records)&&!TextUtils.isEmpty(images)){
                return 3;
            }
        }
        return -1;
    }

    /**
     * key is kept next to value, but ScreenView.ScreenValue only exposes value through getValue,
     * so the screen shows and reports value.
     */
    public static class levelValues implements ScreenView.ScreenValue, Serializable {
        public String key, value;

        public levelValues(String key,String value)
        {
            this.key = key;
            this.value = value;
        }
        @Nullable

        @Override
        public String getValue() {
            return value;
        }
    }
    /**
     * Three int switches carried with the shared option arrays and copied by reference in
     * copyConstantValue.
     */
    public static class EnableArrays implements Serializable {
        public int intentionEnable,linkUpEnable,qualityEnable;

    }

}
