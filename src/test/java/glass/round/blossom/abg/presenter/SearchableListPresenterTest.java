/*
 * Tests SearchableListPresenter's filtering and selection on three countries parsed from JSON.
 * Filtering narrows the list the presenter indexes. Selecting by position in that list marks the
 * matching country object, clears any earlier mark and passes its name to the view.
 */
package glass.round.blossom.abg.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import glass.round.blossom.abg.model.profile.CountryResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchableListPresenterTest {

    /**
     * Names passed to onItemSelected, in the order they were picked.
     */
    private final List<String> picked = new ArrayList<>();

    private final SearchableListPresenter presenter = new SearchableListPresenter(new SearchableListPresenter.SearchableListView() {
        public void onDataChanged() {
        }

        public void onItemSelected(String text) {
            picked.add(text);
        }
    });

    private final CountryResponse countries = new Gson().fromJson(
            "{\"countries\":[{\"name\":\"India\",\"code\":\"+91\"},{\"name\":\"Indonesia\",\"code\":\"+62\"},{\"name\":\"Iran\",\"code\":\"+98\"}]}",
            CountryResponse.class);

    @Test
    public void filterKeepsCaseInsensitiveMatchesAndEmptyRestoresAll() {
        presenter.setItems(countries);
        // The match ignores case, so "iND" keeps India and Indonesia and drops Iran. An index past
        // the end returns null rather than throwing.
        presenter.filterItems("iND");
        assertEquals(2, presenter.getCount());
        assertEquals("Indonesia", presenter.getItem(1).getName());
        assertEquals(null, presenter.getItem(2));
        // An empty query brings back the full list of three.
        presenter.filterItems("");
        assertEquals(3, presenter.getCount());
    }

    @Test
    public void selectionInTheFilteredListMarksTheCountryAndClearsThePrevious() {
        presenter.setItems(countries);
        presenter.filterItems("ira");
        // Position 0 in the filtered list is Iran, which is entry 2 of the full list, so the flag
        // is set on the shared country object.
        presenter.selectItem(0);
        assertTrue(countries.getCountries().get(2).isSelected());

        presenter.filterItems("indo");
        // Picking Indonesia clears Iran's flag, so at most one country stays selected.
        presenter.selectItem(0);
        assertEquals("[Iran, Indonesia]", picked.toString());
        assertFalse(countries.getCountries().get(2).isSelected());
        assertTrue(countries.getCountries().get(1).isSelected());
    }
}
