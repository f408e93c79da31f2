package de.galvefen.mmtxtdatabase;

import java.util.ArrayList;

public class Language extends SimpleItem
{
    private static final String TAG = "Language";

    /**
     * Registry shared by the whole process. Entries are only ever added.
     */
    private static ArrayList<Language> LanguageList = new ArrayList<>();

    Language(int languageId, String languageName){
        super(languageId,languageName);
    }

    Language(String languageId, String languageName){
        super(languageId,languageName);
    }

    Language(SimpleItem agency){
        super(agency.id, agency.name);
    }

    static void add(Language Language) {
        LanguageList.add(Language);
    }

    /**
     * Returns the id of the first language that matches the given string by name, or 0 if none
     * matches.
     */
    static int findId(String who) {
        for (Language a : LanguageList) {
            if (a.matches(who, FILTER_NAME)) {
                return a.id;
            }
        }
        return 0;
    }

    /**
     * Despite its name, this returns the matching language's name, or "" if no language matches.
     */
    static String findId(int who) {
        for (Language a : LanguageList) {
            if (a.matches(who, FILTER_ID)) {
                return a.name;
            }
        }
        return "";
    }


}
