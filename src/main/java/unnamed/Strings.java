/*
 * Supplies the program's text through one static Hashtable of lowercase keys, filled once when the
 * class is initialized. Single-line texts are stored as String values and multi-line texts as
 * String[] values, and a caller must choose getText or getTextLines to match the stored type. Both
 * lookups lowercase the key first and return a placeholder instead of null when the key is absent.
 * Besides menu and game labels, the table holds four-line arrays for each country and a run of
 * numbered info texts.
 */
package unnamed;

import java.util.Hashtable;

public final class Strings
{

    /**
     * Only the static initializer writes to this table. Every key it stores is lowercase, which is
     * why lowercasing the key in the lookups finds the entries.
     */
    private static Hashtable table;
    /**
     * getTextLines returns this one public array for every unknown key, so writing into it would
     * change the fallback that all later callers see.
     */
    public static final String fallback[] = {
        "???"
    };

    /**
     * All members are static, so an instance carries no state.
     */
    public Strings()
    {
    }

    /**
     * Returns the String stored under key; for example getText("OK") looks up "ok" and yields
     * "OK". The key must be non-null because toLowerCase is called on it. It must also name a
     * single-line entry, since an array value such as "reginfo" fails the cast with a
     * ClassCastException.
     */
    public static String getText(String key)
    {
        String text;
        // Hashtable.get returns null only for an absent key, because no stored value is null, so
        // only missing keys reach the placeholder.
        if((text = (String)table.get(key.toLowerCase())) != null)
        {
            return text;
        } else
        {
            // Unknown keys give this placeholder rather than null, so a caller can draw the result
            // without checking it.
            return "???";
        }
    }

    /**
     * The multi-line counterpart of getText. It returns the stored array itself, which the caller
     * then shares with the table. A key that holds a plain String fails the cast, and a null key
     * throws from toLowerCase.
     */
    public static String[] getTextLines(String key)
    {
        String lines[];
        if((lines = (String[])table.get(key.toLowerCase())) != null)
        {
            return lines;
        } else
        {
            // An unknown key such as "missing" yields the one-element fallback array.
            return fallback;
        }
    }

    static
    {
        // The table is complete once class initialization finishes, which happens before either
        // lookup can run.
        table = new Hashtable();
        table.put("newgame", "New game");
        table.put("close", "Quit");
        table.put("ok", "OK");
        table.put("no", "No");
        table.put("yes", "Yes");
        table.put("cancel", "Cancel");
        table.put("back", "Back");
        table.put("help", "Help");
        table.put("options", "Options");
        table.put("gameover", "Game over");
        table.put("congratulation1", "Congratulations");
        table.put("congratulation2", "you win");
        table.put("question", "~question~");
        table.put("extquest", "Do you want to quit ?");
        table.put("playagain", "Play again");
        table.put("hascode", "enter code");
        table.put("codeinput", "Registration code:");
        table.put("size", "Size");
        table.put("difficulty", "Difficulty");
        table.put("easy", "easy");
        table.put("medium", "medium");
        table.put("hard", "hard");
        table.put("orientation", "orientation");
        table.put("normal", "normal");
        table.put("sound", "Sound");
        table.put("vibration", "vibration");
        table.put("on", "on");
        table.put("off", "off");
        table.put("big", "Big");
        table.put("small", "Small");
        table.put("highscores", "high scores");
        // Hashtable.put replaces an existing mapping, so this second "back" entry takes effect and
        // getText("back") returns the lowercase form.
        table.put("back", "back");
        table.put("level", "level");
        table.put("nextlevel", "Next level");
        table.put("direct", "direct");
        table.put("othergames", "Other games");
        table.put("unlock", "unlock");
        // LinesGame.openOther passes this value to platformRequest.
        table.put("axelside", "http://zento.example");
        table.put("colors", "Colors");
        table.put("snakeclassic", "Viper");
        table.put("road", "Road");
        table.put("spidersinvasion", "Cobra");
        table.put("inweb", "Coweb");
        table.put("filled", "filled");
        table.put("blocks", "3D blocks");
        table.put("sniper", "Sniper");
        table.put("youarehero", "You are here");
        table.put("pressok", "Press OK");
        table.put("hexmminesweeper", "hexminesweeper");
        table.put("minesweeper", "minesweeper");
        table.put("bdomino", "Bomb domino");
        table.put("yukon", "Yukon");
        table.put("thirteen", "The thirteen");
        table.put("weak", "You are weak ...");
        table.put("balls", "Balls");
        table.put("archer", "Archer");
        table.put("killed", "statistics");
        table.put("terr", "terrorists");
        table.put("civil", " civilians");
        table.put("appletree", "apple tree");
        table.put("bubblesshot", "Bubbles");
        table.put("hooligan", "hooligan");
        table.put("golf", "Golf");
        table.put("shuffle", "Mover");
        // This key has the same spelling as the command that LinesGame.executeCmd tests for the
        // mosaic screen.
        table.put("mossaic", "Mossaic");
        table.put("lander", "Lander");
        table.put("errcode", "invalid code");
        table.put("trial", "Demo version");
        table.put("fuel", "fuel");
        table.put("snakes", "ZentoSnakes");
        table.put("solitaires", "ZentoSolitaires");
        table.put("shots", "ZentoShots");
        table.put("push", "ZentoPush");
        table.put("mines", "ZentoMines");
        // LinesGame.startApp passes this text to the info screen it opens at start-up.
        table.put("lines", "ZentoLines");
        table.put("mix", "ZentoReflex");
        table.put("snakes2", "ZentoSnakes2");
        // This is the second put for "blocks". It replaces the earlier value, so only this one can
        // be read back.
        table.put("blocks", "ZentoBlocks");
        table.put("logic", "ZentoLogic");
        table.put("registration", "Registration");
        // Multi-line texts are stored as arrays. LinesGame reads "reginfo" and "download" through
        // getTextLines and uses them as hint lines in its menu table.
        String as[] = new String[3];
        as[0] = "no more breaks,";
        as[1] = "register demo";
        as[2] = "games.";
        table.put("reginfo", as);
        String as1[] = new String[3];
        as1[0] = "Download other";
        as1[1] = "funny games from";
        as1[2] = "our wap site.";
        table.put("download", as1);
        // From here on, each country entry is a four-element array in one fixed order: the country
        // name, a number string, a text that ends in a space, and a price with its currency. Code
        // reading these entries must index by that position, and their keys are short lowercase
        // codes such as "aus" or "uk".
        String as2[] = new String[4];
        as2[0] = "Austria";
        as2[1] = "0900776776";
        as2[2] = "TXT2 ZTG ";
        as2[3] = "2.00 EUR";
        table.put("aus", as2);
        String as3[] = new String[4];
        as3[0] = "Belgium";
        as3[1] = "3486";
        as3[2] = "TXT ZTG ";
        as3[3] = "2.00 EUR";
        table.put("bel", as3);
        String as4[] = new String[4];
        as4[0] = "France";
        as4[1] = "83700";
        as4[2] = "TAT ZTG ";
        as4[3] = "1.50 EUR";
        table.put("fr", as4);
        String as5[] = new String[4];
        as5[0] = "Germany";
        as5[1] = "89000";
        as5[2] = "TXT2 ZTG ";
        as5[3] = "1.99 EUR";
        table.put("gr", as5);
        String as6[] = new String[4];
        as6[0] = "Ireland";
        as6[1] = "57802";
        as6[2] = "PTW ZTG ";
        as6[3] = "2.00 EUR";
        table.put("ir", as6);
        String as7[] = new String[4];
        as7[0] = "Netherlands";
        as7[1] = "3555";
        as7[2] = "MAT ZTG ";
        as7[3] = "1.50 EUR";
        table.put("net", as7);
        String as8[] = new String[4];
        as8[0] = "Portugal";
        as8[1] = "68307";
        as8[2] = "TAT ZTG ";
        as8[3] = "2.00 EUR";
        table.put("por", as8);
        String as9[] = new String[4];
        as9[0] = "Spain";
        as9[1] = "25000";
        as9[2] = "FOR ZTG ";
        as9[3] = "1.20 EUR+VAT";
        table.put("spa", as9);
        String as10[] = new String[4];
        as10[0] = "Switzerland";
        as10[1] = "911";
        as10[2] = "DAG ZTG ";
        as10[3] = "3.00 CHF";
        table.put("sw", as10);
        String as11[] = new String[4];
        as11[0] = "United Kingdom";
        as11[1] = "60999";
        as11[2] = "FOR ZTG ";
        as11[3] = "1.50 GBP";
        table.put("uk", as11);
        String as12[] = new String[4];
        as12[0] = "Estonia";
        as12[1] = "15330";
        as12[2] = "TXT ZTG ";
        as12[3] = "15.00 EEK";
        table.put("est", as12);
        String as13[] = new String[4];
        as13[0] = "Finland";
        as13[1] = "17211";
        as13[2] = "TXT2 ZTG ";
        as13[3] = "2.00 EUR";
        table.put("fin", as13);
        String as14[] = new String[4];
        as14[0] = "Latvia";
        as14[1] = "1897";
        as14[2] = "TXT ZTG ";
        as14[3] = "0.77 LVL";
        table.put("lat", as14);
        String as15[] = new String[4];
        as15[0] = "Lithuania";
        as15[1] = "1337";
        as15[2] = "TXT ZTG ";
        as15[3] = "3.00 LTL";
        table.put("lit", as15);
        String as16[] = new String[4];
        as16[0] = "Norway";
        as16[1] = "2201";
        as16[2] = "TXT ZTG ";
        as16[3] = "20.00 NOK";
        table.put("nor", as16);
        String as17[] = new String[4];
        as17[0] = "Sweden";
        as17[1] = "72401";
        as17[2] = "TXT ZTG ";
        as17[3] = "20.00 SEK";
        table.put("se", as17);
        String as18[] = new String[4];
        as18[0] = "Bosnia and Herz.";
        as18[1] = "091810700";
        as18[2] = "TXT ZTG ";
        as18[3] = "2.00 BAM+VAT";
        table.put("bah", as18);
        String as19[] = new String[4];
        as19[0] = "Bulgaria";
        as19[1] = "1915";
        as19[2] = "TXT ZTG ";
        as19[3] = "1.20 BGN";
        table.put("bl", as19);
        String as20[] = new String[4];
        as20[0] = "Croatia";
        as20[1] = "67454";
        as20[2] = "TXT ZTG ";
        as20[3] = "6.10 KN";
        table.put("cr", as20);
        String as21[] = new String[4];
        as21[0] = "Czech republic";
        as21[1] = "900 11 30";
        as21[2] = "TXT ZTG ";
        as21[3] = "30.00 CZK";
        table.put("cz", as21);
        String as22[] = new String[4];
        as22[0] = "Poland";
        as22[1] = "72240";
        as22[2] = "TXT ZTG ";
        as22[3] = "2.44 PLN";
        table.put("pl", as22);
        String as23[] = new String[4];
        as23[0] = "Romania";
        as23[1] = "1261";
        as23[2] = "TXT ZTG ";
        as23[3] = "1.00 EUR+VAT";
        table.put("ro", as23);
        String as24[] = new String[4];
        as24[0] = "Serbia";
        as24[1] = "4828";
        as24[2] = "100 ZTG ";
        as24[3] = "100.00 RSD+VAT";
        table.put("sr", as24);
        String as25[] = new String[4];
        as25[0] = "Slovakia";
        as25[1] = "7774";
        as25[2] = "TXT ZTG ";
        as25[3] = "1.33 EUR+VAT";
        table.put("sl", as25);
        String as26[] = new String[4];
        as26[0] = "Slovenia";
        as26[1] = "3838";
        as26[2] = "TXT ZTG ";
        as26[3] = "1.99 EUR";
        table.put("sle", as26);
        String as27[] = new String[4];
        as27[0] = "Belarus";
        as27[1] = "3338";
        as27[2] = "TXT ZTG ";
        as27[3] = "2900 BYR+VAT";
        table.put("brus", as27);
        String as28[] = new String[4];
        as28[0] = "Russia";
        as28[1] = "4242";
        as28[2] = "FOR ZTG ";
        as28[3] = "35.00 RUB";
        table.put("rus", as28);
        String as29[] = new String[4];
        as29[0] = "Ukraine";
        as29[1] = "7900";
        as29[2] = "TXT ZTG ";
        as29[3] = "10.00 UAH";
        table.put("ukr", as29);
        String as30[] = new String[4];
        as30[0] = "South Africa";
        as30[1] = "31208";
        as30[2] = "FOR ZTG ";
        as30[3] = "10.00 ZAR";
        table.put("saf", as30);
        String as31[] = new String[4];
        as31[0] = "Australia";
        as31[1] = "19951515";
        as31[2] = "TXT ZTG ";
        as31[3] = "3.00 AUD";
        table.put("aul", as31);
        String as32[] = new String[4];
        as32[0] = "Hong Kong";
        as32[1] = "503230";
        as32[2] = "TXT ZTG ";
        as32[3] = "30.00 HKD";
        table.put("hok", as32);
        String as33[] = new String[4];
        as33[0] = "Indonesia";
        as33[1] = "9779";
        as33[2] = "PESAN8 ZTG ";
        as33[3] = "8000 IDR+VAT";
        table.put("ind", as33);
        String as34[] = new String[4];
        as34[0] = "Malaysia";
        as34[1] = "32088";
        as34[2] = "TXT ZTG ";
        as34[3] = "3.00 RM";
        table.put("mal", as34);
        String as35[] = new String[4];
        as35[0] = "Taiwan";
        as35[1] = "55123";
        as35[2] = "TXT ZTG ";
        as35[3] = "90.00 NT";
        table.put("tai", as35);
        String as36[] = new String[4];
        as36[0] = "Greece";
        as36[1] = "54534";
        as36[2] = "TXT ZTG ";
        as36[3] = "1.45 EUR";
        table.put("gre", as36);
        // Numbered single-line entries run from "sms61" to "sms77", so a key built as "sms" + 66
        // finds one, while a number outside that range gets the placeholder.
        table.put("sms61", "info 61");
        table.put("sms62", "info 62");
        table.put("sms63", "info 63");
        table.put("sms64", "info 64");
        table.put("sms65", "info 65");
        table.put("sms66", "info 66");
        table.put("sms67", "info 67");
        table.put("sms68", "info 68");
        table.put("sms69", "info 69");
        table.put("sms70", "info 70");
        table.put("sms71", "info 71");
        table.put("sms72", "info 72");
        table.put("sms73", "info 73");
        table.put("sms74", "info 74");
        table.put("sms75", "info 75");
        table.put("sms76", "info 76");
        table.put("sms77", "info 77");
    }
}
