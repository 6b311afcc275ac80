package wwb.xuanqu.bottomnavitionprep.activity.faxian;

import wwb.xuanqu.bottomnavitionprep.R;

/**
 * The 使用说明 page: a text held in strings.xml, shown like the privacy policy.
 */
public class InfoActivity extends PrivacyPolicy {

    @Override
    protected int getTextId() {
        return R.string.info_text;
    }
}
