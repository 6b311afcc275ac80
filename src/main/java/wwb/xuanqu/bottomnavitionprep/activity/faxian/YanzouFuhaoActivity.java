package wwb.xuanqu.bottomnavitionprep.activity.faxian;

import wwb.xuanqu.bottomnavitionprep.R;

/**
 * The 演奏符号 page: a text held in strings.xml, shown like the privacy policy.
 */
public class YanzouFuhaoActivity extends PrivacyPolicy {

    @Override
    protected int getTextId() {
        return R.string.yanzou_fuhao_text;
    }
}
