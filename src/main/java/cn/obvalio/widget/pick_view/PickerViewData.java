package cn.obvalio.widget.pick_view;

import com.bigkoo.pickerview.model.IPickerViewData;

/** A county of the region pickers: just the text shown. */
public class PickerViewData implements IPickerViewData {

    private String content;

    public PickerViewData(String content) {
        this.content = content;
    }

    @Override
    public String getPickerViewText() {
        // The picker shows exactly this string, with no trimming or formatting.
        return content;
    }
}
