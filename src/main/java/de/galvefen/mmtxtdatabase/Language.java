package de.galvefen.mmtxtdatabase;

import java.util.ArrayList;

public class Language extends SimpleItem
{
    private static final String TAG = "Language";

    /**
     * Registry shared by the whole process. Entries are only ever added.
     */
    private static ArrayList<Language> languageList = new ArrayList<>();

    Language(int languageId, String languageName){
        super(languageId,languageName);
    }

    Language(String languageId, String languageName){
        super(languageId,languageName);
    }

    Language(SimpleItem item){
        super(item.id, item.name);
    }

    static void add(Language language) {
        languageList.add(language);
    }

    /**
     * Returns the id of the first language that matches the given string by name, or 0 if none
     * matches.
     */
    static int findId(String who) {
        for (Language a : languageList) {
            if (a.matches(who, FILTER_NAME)) {
                return a.id;
            }
        }
        return 0;
    }

    /**
     * Returns the name of the first language with the given id, or "" if no language matches.
     */
    static String findName(int who) {
        for (Language a : languageList) {
            if (a.matches(who, FILTER_ID)) {
                return a.name;
            }
        }
        return "";
    }


}
