/*
 * Binds the views of the withdrawal progress screen: four stages, called apply, platform, transfer
 * and ok, each with a circle image, a line image, a date text and a time text. onCreate sets the
 * layout and title, then init caches all sixteen references in fields.
 */
package cn.obvalio.xiaocao.my_account;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.xiaocao.R;

public class My_Account_Present_Progress extends BaseActivity {
    /**
     * Each stage has one circle and one line image, named after the stage, and the fields keep
     * that pairing.
     */
    private ImageView mPresent_progress_apply_circle_img,mPresent_progress_apply_line_img;
    private ImageView mPresent_progress_platform_circle_img,mPresent_progress_platform_line_img;
    private ImageView mPresent_progress_transfer_circle_img,mPresent_progress_transfer_line_img;
    private ImageView mPresent_progress_ok_circle_img,mPresent_progress_ok_line_img;
    /**
     * The matching date and time texts for the same four stages, in the same order as the images.
     */
    private TextView mPresent_progress_apply_date_txt,mPresent_progress_apply_time_txt;
    private TextView mPresent_progress_platform_date_txt,mPresent_progress_platform_time_txt;
    private TextView mPresent_progress_transfer_date_txt,mPresent_progress_transfer_time_txt;
    private TextView mPresent_progress_ok_date_txt,mPresent_progress_ok_time_txt;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because findViewById searches only the current
        // content view and would otherwise return null for every id.
        setContentView(R.layout.activity_my__account__present__progress);
        show_back_btn();
        set_title("提现进度");
        init();
    }
    /**
     * Looks up each stage's four views by the id matching its field name; a missing id leaves that
     * field null.
     */
    private void init(){
        mPresent_progress_apply_circle_img=(ImageView)findViewById(R.id.present_progress_apply_circle_img);
        mPresent_progress_apply_line_img=(ImageView)findViewById(R.id.present_progress_apply_line_img);
        mPresent_progress_platform_circle_img=(ImageView)findViewById(R.id.present_progress_platform_circle_img);
        mPresent_progress_platform_line_img=(ImageView)findViewById(R.id.present_progress_platform_line_img);
        mPresent_progress_transfer_circle_img=(ImageView)findViewById(R.id.present_progress_transfer_circle_img);
        mPresent_progress_transfer_line_img=(ImageView)findViewById(R.id.present_progress_transfer_line_img);
        mPresent_progress_ok_circle_img=(ImageView)findViewById(R.id.present_progress_ok_circle_img);
        mPresent_progress_ok_line_img=(ImageView)findViewById(R.id.present_progress_ok_line_img);
        mPresent_progress_apply_date_txt=(TextView)findViewById(R.id.present_progress_apply_date_txt);
        mPresent_progress_apply_time_txt=(TextView)findViewById(R.id.present_progress_apply_time_txt);
        mPresent_progress_platform_date_txt=(TextView)findViewById(R.id.present_progress_platform_date_txt);
        mPresent_progress_platform_time_txt=(TextView)findViewById(R.id.present_progress_platform_time_txt);
        mPresent_progress_transfer_date_txt=(TextView)findViewById(R.id.present_progress_transfer_date_txt);
        mPresent_progress_transfer_time_txt=(TextView)findViewById(R.id.present_progress_transfer_time_txt);
        mPresent_progress_ok_date_txt=(TextView)findViewById(R.id.present_progress_ok_date_txt);
        mPresent_progress_ok_time_txt=(TextView)findViewById(R.id.present_progress_ok_time_txt);
    }
}
