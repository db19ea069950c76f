/*
 * Plain data holder for one effect choice: two int fields (res, title), the Effect value, and
 * whether it is in use.
 */
package zalvonor;

import com.we.launcher.Effect;

public class EffectItem {
    public int res;
    public Effect value;
    public boolean using;
    public int title;

    public EffectItem() {
    }

    public EffectItem(int res, Effect value, boolean using, int title) {
        this.res = res;
        this.value = value;
        this.using = using;
        this.title = title;
    }


}
