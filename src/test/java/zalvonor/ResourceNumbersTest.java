package zalvonor;

import static org.junit.Assert.assertEquals;

import com.talrolor.apps.launcher.R;

import org.junit.Test;

/** AppResources2 gives ids as numbers: the build must give those names the same numbers. */
public class ResourceNumbersTest {

    @Test
    public void pinnedNumbersMatchR() {
        assertEquals(AppResources2.IdResources.title, R.id.title);
        assertEquals(AppResources2.IdResources.media, R.id.media);
        assertEquals(AppResources2.IdResources.ad_choices_container, R.id.ad_choices_container);
        assertEquals(AppResources2.ColorResources.ad_read_night_title_false, R.color.ad_read_night_title_false);
    }
}
