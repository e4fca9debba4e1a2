package com.chen.iui.table;

import static org.junit.Assert.assertEquals;

import com.px.duty.Duty;
import com.px.duty.DutyInfo;
import com.px.more.view.sheet.data.ShiftDutyModel;
import com.px.order.DutySheet;

import org.junit.Test;

/** A sheet model refills its rows and tells its listeners. */
public class BaseTableModelTest {
    private static DutySheet sheet(String... names) {
        Duty[] dutys = new Duty[names.length];
        for (int i = 0; i < names.length; i++) {
            dutys[i] = new Duty();
            dutys[i].setName(names[i]);
            dutys[i].setDutyInfo(new DutyInfo());
        }
        DutySheet sheet = new DutySheet();
        sheet.setDutys(dutys);
        return sheet;
    }

    @Test
    public void settingDataReplacesRowsAndFiresOnce() {
        ShiftDutyModel model = new ShiftDutyModel(new String[]{"name", "time"});
        final int[] fired = {0};
        model.addTableModelListener(e -> {
            fired[0]++;
            assertEquals(model, e.getSource());
        });
        model.setDutySheet(sheet("amy", "bob"));
        model.setDutySheet(sheet("cid"));
        assertEquals(2, fired[0]);
        assertEquals(1, model.getRowCount());
        assertEquals("cid", model.getValueAt(0, 0));
        assertEquals("time", model.getColumnName(1));
    }
}
