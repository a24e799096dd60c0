package cn.obvalio.widget.pick_view;

import com.bigkoo.pickerview.model.IPickerViewData;

/** A province of the region pickers; the picker shows its name (the other arguments are unused). */
public class ProvinceBean implements IPickerViewData {

    private String name;

    public ProvinceBean(long id, String name, String description, String others) {
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        // Two provinces with the same name look identical in the picker.
        return name;
    }
}
