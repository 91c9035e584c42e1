/*
 * Two parallel arrays that the list, the saved-video store and the tests all index by the same
 * position. An entry added, removed or moved in one array must be matched in the other.
 */
package app.catalog;

/**
 * The films the app lists: videoIds[i] is the YouTube video of titles[i]. The last one is locked
 * until the app is rated. The ids were written without access to YouTube and are not yet checked.
 */
public class TitleCatalog {
    /**
     * Saved films are stored as positions in this array, so reordering it changes which film a
     * stored index names.
     */
    public static String[] videoIds = {
            "Z8ZhQPaw4rE",
            "TGRDYpCmMcM",
            "KB3ydQhwDVQ",
            "9JhZ6Ej4Mts",
            "Xd6WbUsiK2c",
            "pB7pQHj4eWA",
            "gEEMx5tC2Yw",
            "TqFm1pWQx0o",
    };

    public static String[] titles = {
            "Солярис",
            "Сталкер",
            "Кин-дза-дза!",
            "Через тернии к звёздам",
            "Планета бурь",
            "Туманность Андромеды",
            "Москва — Кассиопея",
            "Гостья из будущего",
    };
}
