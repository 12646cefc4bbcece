/*
 * Pairs schedule entries so ScheduleAdapter can show two in each row; the fields are final, so a
 * bean never changes once it is built.
 */
package com.valnonor.sdk.domain;

/**
 * One list row: two schedule entries, the second null when there is none.
 */
public class ScheduleBean {
    public final ScheduleResult.Data left;
    public final ScheduleResult.Data right;

    public ScheduleBean(ScheduleResult.Data left, ScheduleResult.Data right) {
        this.left = left;
        this.right = right;
    }
}
