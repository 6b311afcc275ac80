/*
 * An Android lifecycle ViewModel subclass with no fields and no behavior of its own.
 */
package wwb.xuanqu.bottomnavitionprep;

import androidx.lifecycle.ViewModel;

public class MallViewModel_del extends ViewModel {
    public MallViewModel_del(){
        super();
    }
}
