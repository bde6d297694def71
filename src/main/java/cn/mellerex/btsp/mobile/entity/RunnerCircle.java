/*
 * Groups a TbRunRelease, a TbTheme and a TbEquipment with an event id, so one object can carry any
 * mix of them. Every field starts null, and the setters impose no rule on which ones are filled.
 */
package cn.mellerex.btsp.mobile.entity;

import cn.mellerex.btsp.mobile.model.TbEquipment;
import cn.mellerex.btsp.mobile.model.TbRunRelease;
import cn.mellerex.btsp.mobile.model.TbTheme;

import java.io.Serializable;

/**
 * <p>
 * <strong>跑者圈</strong>
 * </p>
 */
public class RunnerCircle implements Serializable {

    /** 跑步心情字段 */
    private TbRunRelease tbRunRelease;
    /** 主题发布字段 */
    private TbTheme tbTheme;
    private TbEquipment tbEquipment;

    /**
     * eventId is an Integer, so null, not 0, marks an id that was never set.
     */
    private Integer eventId;

    public TbRunRelease getTbRunRelease() {
        return tbRunRelease;
    }

    public void setTbRunRelease(TbRunRelease tbRunRelease) {
        this.tbRunRelease = tbRunRelease;
    }

    public TbTheme getTbTheme() {
        return tbTheme;
    }

    public void setTbTheme(TbTheme tbTheme) {
        this.tbTheme = tbTheme;
    }

    public TbEquipment getTbEquipment() {
        return tbEquipment;
    }

    public void setTbEquipment(TbEquipment tbEquipment) {
        this.tbEquipment = tbEquipment;
    }

    public Integer getEventId() {
        return eventId;
    }

    public void setEventId(Integer eventId) {
        this.eventId = eventId;
    }
}
