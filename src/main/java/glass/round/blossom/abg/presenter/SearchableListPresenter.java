/*
 * Keeps a full country list and a filtered view of it, and marks one country as selected across
 * both. setItems must run before selectItem or filterItems, since both read allItems. filterItems
 * rebuilds the filtered list with a case-insensitive substring test. selectItem takes a position
 * in the filtered list, moves the selected flag and reports the chosen name.
 */
package glass.round.blossom.abg.presenter;

import android.text.TextUtils;

import glass.round.blossom.abg.model.profile.CountryResponse;

import java.util.ArrayList;

public class SearchableListPresenter {

    public interface SearchableListView {
        void onDataChanged();

        void onItemSelected(String text);
    }

    private SearchableListView view;
    private ArrayList<CountryResponse.Country> allItems;
    private ArrayList<CountryResponse.Country> filteredItems;
    private int selectedIndex;
    /**
     * Index in allItems of the last country flagged by selectItem, or -1 after setItems.
     */
    private int lastMatchIndex;

    public SearchableListPresenter(SearchableListView view) {
        this.view = view;
    }

    public int getCount() {
        return filteredItems == null ? 0 : filteredItems.size();
    }

    public void selectItem(int i) {
        if (lastMatchIndex >= 0 && lastMatchIndex < allItems.size()) {
            allItems.get(lastMatchIndex).setSelected(false);
        }
        if (selectedIndex >= 0 && selectedIndex < filteredItems.size()) {
            filteredItems.get(selectedIndex).setSelected(false);
        }
        selectedIndex = i;
        filteredItems.get(i).setSelected(true);
        CountryResponse.Country temp;
        // Matches by lower-cased name rather than by identity. When several countries share a
        // name, all are flagged and lastMatchIndex keeps the last one.
        for (int j = 0; j < allItems.size(); j++) {
            temp = allItems.get(j);
            if (temp.getName().toLowerCase().equals(filteredItems.get(i).getName().toLowerCase())) {
                lastMatchIndex = j;
                temp.setSelected(true);
            }
        }
        if (view != null) {
            view.onItemSelected(filteredItems.get(i).getName());
            view.onDataChanged();
        }
    }

    public void setItems(CountryResponse countries) {
        allItems = countries.getCountries();
        filteredItems = new ArrayList<>();
        filteredItems.addAll(allItems);
        selectedIndex = -1;
        lastMatchIndex = -1;
    }

    public void filterItems(String name) {
        filteredItems = new ArrayList<>();
        if (TextUtils.isEmpty(name)) {
            filteredItems.addAll(allItems);
        } else {
            for (CountryResponse.Country temp : allItems) {
                if (temp.getName().toLowerCase().contains(name.toLowerCase())) {
                    filteredItems.add(temp);
                }
            }
        }
        view.onDataChanged();
    }

    public CountryResponse.Country getItem(int i) {
        // Returns null for i at or past the filtered size.
        return (filteredItems != null && i < filteredItems.size()) ? filteredItems.get(i) : null;
    }
}
