/*
 * Carries a selected tab index. Index 0 yields no category, and any higher index maps to a name in
 * MainActivity.categoryNamelist.
 */
package co.pellevo.mcpe.autobuild.EvenBus;

import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;

public class ChangeTab {
    int index = 0;

    public ChangeTab(int index) {
        this.index = index;
    }

    public int getCategoryIndex() {
        return index;
    }

    /**
     * Index 0 or below means no category. Otherwise the index is one-based: index 2 returns
     * categoryNamelist element 1.
     */
    public String getCategory() {
        if (index <= 0)
            return null;
        else return MainActivity.categoryNamelist.get(index - 1);
    }
}
