/*
 * Holds hard-coded JSON documents in public static strings on an Application subclass; there is no
 * logic here, only text. Most documents share one shape: an object whose "error" is the string
 * "false" and whose entries sit in a "response" array. storyData instead puts its array under a
 * "storyData" key. Several documents reuse the keys GetUserName, userStatus, isRating and
 * chatTime, while others rename, drop or add keys, so code reading one document must use that
 * document's own keys. The fields are not final, so any code can assign a new string to one, and
 * every later read sees the replacement.
 */
package com.app.wavechat;

import android.app.Application;

/**
 * Adds no lifecycle overrides and no instance members; every member is a static String, so reading
 * one needs only the class name and never an Application instance.
 */
public class DummyData extends Application {
    /**
     * Ten entries, each with GetUserName, userStatus, isRating and chatTime. isRating is a JSON
     * number that is 0 or 1 here, with four entries set to 1 and six set to 0. The same user name
     * appears at positions 5 and 8, and the same status text appears twice, so neither field
     * identifies an entry. chatTime is a 12-hour clock string with AM or PM attached and no space.
     * Compared as plain strings, "11:30AM" sorts before "2:30PM" and "6:45PM", but only by
     * character order. Ordering by time therefore means parsing the clock value, not comparing the
     * strings.
     */
    public static String data = "{\n" +
            "\t\"error\": \"false\",\n" +
            "\t\"response\": [{\n" +
            "\t\t\t\"GetUserName\": \"Olivia\",\n" +
            "\t\t\t\"userStatus\": \"Hi whats looking for\",\n" +
            "\t\t\t\"isRating\": 0,\n" +
            "\t\t\t\"chatTime\": \"11:30AM\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Alan williams\",\n" +
            "\t\t\t\"userStatus\": \"Hey all, when do we meet?\",\n" +
            "\t\t\t\"isRating\": 1,\n" +
            "\t\t\t\"chatTime\": \"6:30PM\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Shawn Mendos\",\n" +
            "\t\t\t\"userStatus\": \"Great to meet\",\n" +
            "\t\t\t\"isRating\": 0,\n" +
            "\t\t\t\"chatTime\": \"4:30AM\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Sean Ronald\",\n" +
            "\t\t\t\"userStatus\": \"Moving well in and around\",\n" +
            "\t\t\t\"isRating\": 0,\n" +
            "\t\t\t\"chatTime\": \"5:40PM\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Danny\",\n" +
            "\t\t\t\"userStatus\": \"New match to play yet\",\n" +
            "\t\t\t\"isRating\": 0,\n" +
            "\t\t\t\"chatTime\": \"3:30PM\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Michael Jonny\",\n" +
            "\t\t\t\"userStatus\": \"Great work by team.Keep going\",\n" +
            "\t\t\t\"isRating\": 1,\n" +
            "\t\t\t\"chatTime\": \"2:30PM\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"David Shaw\",\n" +
            "\t\t\t\"userStatus\": \"Lets end the play\",\n" +
            "\t\t\t\"isRating\": 0,\n" +
            "\t\t\t\"chatTime\": \"6:45PM\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Danny\",\n" +
            "\t\t\t\"userStatus\": \"Great to meet\",\n" +
            "\t\t\t\"isRating\": 1,\n" +
            "\t\t\t\"chatTime\": \"3:30PM\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Michael shaw\",\n" +
            "\t\t\t\"userStatus\": \"Whatsapp and how the things are going\",\n" +
            "\t\t\t\"isRating\": 0,\n" +
            "\t\t\t\"chatTime\": \"3:30PM\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Hennry sam\",\n" +
            "\t\t\t\"userStatus\": \"Goodbye\",\n" +
            "\t\t\t\"isRating\": 1,\n" +
            "\t\t\t\"chatTime\": \"3:30PM\"\n" +
            "\t\t}\n" +
            "\n" +
            "\n" +
            "\t]\n" +
            "}";
    /**
     * Same keys as data, and its first seven entries match data's first seven field for field.
     * Four different entries follow, for eleven in all, three of which have isRating 1. The
     * entries are indented one tab less than in data and the array closes without blank lines. A
     * JSON parser ignores that whitespace, so both documents parse to the same structure for their
     * shared entries.
     */
    public static String chatsData = "{\n" +
            "\t\"error\": \"false\",\n" +
            "\t\"response\": [{\n" +
            "\t\t\"GetUserName\": \"Olivia\",\n" +
            "\t\t\"userStatus\": \"Hi whats looking for\",\n" +
            "\t\t\"isRating\": 0,\n" +
            "\t\t\"chatTime\": \"11:30AM\"\n" +
            "\t}, {\n" +
            "\t\t\"GetUserName\": \"Alan williams\",\n" +
            "\t\t\"userStatus\": \"Hey all, when do we meet?\",\n" +
            "\t\t\"isRating\": 1,\n" +
            "\t\t\"chatTime\": \"6:30PM\"\n" +
            "\t}, {\n" +
            "\t\t\"GetUserName\": \"Shawn Mendos\",\n" +
            "\t\t\"userStatus\": \"Great to meet\",\n" +
            "\t\t\"isRating\": 0,\n" +
            "\t\t\"chatTime\": \"4:30AM\"\n" +
            "\t}, {\n" +
            "\t\t\"GetUserName\": \"Sean Ronald\",\n" +
            "\t\t\"userStatus\": \"Moving well in and around\",\n" +
            "\t\t\"isRating\": 0,\n" +
            "\t\t\"chatTime\": \"5:40PM\"\n" +
            "\t}, {\n" +
            "\t\t\"GetUserName\": \"Danny\",\n" +
            "\t\t\"userStatus\": \"New match to play yet\",\n" +
            "\t\t\"isRating\": 0,\n" +
            "\t\t\"chatTime\": \"3:30PM\"\n" +
            "\t}, {\n" +
            "\t\t\"GetUserName\": \"Michael Jonny\",\n" +
            "\t\t\"userStatus\": \"Great work by team.Keep going\",\n" +
            "\t\t\"isRating\": 1,\n" +
            "\t\t\"chatTime\": \"2:30PM\"\n" +
            "\t}, {\n" +
            "\t\t\"GetUserName\": \"David Shaw\",\n" +
            "\t\t\"userStatus\": \"Lets end the play\",\n" +
            "\t\t\"isRating\": 0,\n" +
            "\t\t\"chatTime\": \"6:45PM\"\n" +
            "\t}, {\n" +
            "\t\t\"GetUserName\": \"Stephen\",\n" +
            "\t\t\"userStatus\": \"My Work is done\",\n" +
            "\t\t\"isRating\": 0,\n" +
            "\t\t\"chatTime\": \"5:30AM\"\n" +
            "\t}, {\n" +
            "\t\t\"GetUserName\": \"Dwayne Smith\",\n" +
            "\t\t\"userStatus\": \"It was a great day\",\n" +
            "\t\t\"isRating\": 0,\n" +
            "\t\t\"chatTime\": \"10:30AM\"\n" +
            "\t}, {\n" +
            "\t\t\"GetUserName\": \"Mark Peter\",\n" +
            "\t\t\"userStatus\": \"Not a good start for us\",\n" +
            "\t\t\"isRating\": 0,\n" +
            "\t\t\"chatTime\": \"4:01PM\"\n" +
            "\t}, {\n" +
            "\t\t\"GetUserName\": \"Benard Hillary\",\n" +
            "\t\t\"userStatus\": \"Fine dude\",\n" +
            "\t\t\"isRating\": 1,\n" +
            "\t\t\"chatTime\": \"2:00PM\"\n" +
            "\t}]\n" +
            "}";
    /**
     * Seven entries that reuse the user names and isRating values of data's first seven, with 1
     * set only at positions 2 and 6. In this document userStatus holds a second person's name
     * rather than status text. chatTime holds a bare number written as a quoted JSON string, such
     * as "25" or "44", not a clock time. Code that needs it as a number must convert the string
     * itself, because the JSON value is text. Code that formats chatTime as a clock time would
     * show these values unchanged or fail, depending on how it parses.
     */
    public static String testData = "{\n" +
            "\t\"error\": \"false\",\n" +
            "\t\"response\": [{\n" +
            "\t\t\t\"GetUserName\": \"Olivia\",\n" +
            "\t\t\t\"userStatus\": \"Kevin\",\n" +
            "\t\t\t\"isRating\": 0,\n" +
            "\t\t\t\"chatTime\": \"25\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Alan williams\",\n" +
            "\t\t\t\"userStatus\": \"David Henry\",\n" +
            "\t\t\t\"isRating\": 1,\n" +
            "\t\t\t\"chatTime\": \"21\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Shawn Mendos\",\n" +
            "\t\t\t\"userStatus\": \"Steve waugh\",\n" +
            "\t\t\t\"isRating\": 0,\n" +
            "\t\t\t\"chatTime\": \"12\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Sean Ronald\",\n" +
            "\t\t\t\"userStatus\": \"Tom roy\",\n" +
            "\t\t\t\"isRating\": 0,\n" +
            "\t\t\t\"chatTime\": \"15\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Danny\",\n" +
            "\t\t\t\"userStatus\": \"James williamson\",\n" +
            "\t\t\t\"isRating\": 0,\n" +
            "\t\t\t\"chatTime\": \"44\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Michael Jonny\",\n" +
            "\t\t\t\"userStatus\": \"Peter Hein\",\n" +
            "\t\t\t\"isRating\": 1,\n" +
            "\t\t\t\"chatTime\": \"55\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"David Shaw\",\n" +
            "\t\t\t\"userStatus\": \"Mark Shaw\",\n" +
            "\t\t\t\"isRating\": 0,\n" +
            "\t\t\t\"chatTime\": \"30\"\n" +
            "\t\t}\n" +
            "\n" +
            "\n" +
            "\t]\n" +
            "}";
    /**
     * Uses the names and userStatus values of testData, but replaces isRating with an isFriend
     * key. isFriend holds the same 0/1 pattern, with 1 only at positions 2 and 6. Looking up
     * isRating in these entries finds no such key. chatTime holds relative phrases such as "20
     * minutes ago" or "just now" instead of clock times, so it suits direct display, and nothing
     * in the text supports ordering by time.
     */
    public static String friendsData = "{\n" +
            "\t\"error\": \"false\",\n" +
            "\t\"response\": [{\n" +
            "\t\t\t\"GetUserName\": \"Olivia\",\n" +
            "\t\t\t\"userStatus\": \"Kevin\",\n" +
            "\t\t\t\"isFriend\": 0,\n" +
            "\t\t\t\"chatTime\": \"20 minutes ago\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Alan williams\",\n" +
            "\t\t\t\"userStatus\": \"David Henry\",\n" +
            "\t\t\t\"isFriend\": 1,\n" +
            "\t\t\t\"chatTime\": \"10 minutes ago\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Shawn Mendos\",\n" +
            "\t\t\t\"userStatus\": \"Steve waugh\",\n" +
            "\t\t\t\"isFriend\": 0,\n" +
            "\t\t\t\"chatTime\": \"just now\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Sean Ronald\",\n" +
            "\t\t\t\"userStatus\": \"Tom roy\",\n" +
            "\t\t\t\"isFriend\": 0,\n" +
            "\t\t\t\"chatTime\": \"2 hours ago\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Danny\",\n" +
            "\t\t\t\"userStatus\": \"James williamson\",\n" +
            "\t\t\t\"isFriend\": 0,\n" +
            "\t\t\t\"chatTime\": \"35 minutes ago\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Michael Jonny\",\n" +
            "\t\t\t\"userStatus\": \"Peter Hein\",\n" +
            "\t\t\t\"isFriend\": 1,\n" +
            "\t\t\t\"chatTime\": \"55\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"David Shaw\",\n" +
            "\t\t\t\"userStatus\": \"Mark Shaw\",\n" +
            "\t\t\t\"isFriend\": 0,\n" +
            "\t\t\t\"chatTime\": \"21 minutes ago\"\n" +
            "\t\t}\n" +
            "\n" +
            "\n" +
            "\t]\n" +
            "}";
    /**
     * Seven entries with only statusTime and statusViews; there are no user name, status or rating
     * keys. statusViews is a quoted string, not a JSON number, so totals need a string-to-number
     * step first. Traced over all seven entries, that gives 15 + 40 + 35 + 15 + 30 + 50 + 35 =
     * 220. statusTime mixes relative phrases with a day-and-clock form, and the spacing and
     * capitalisation vary between entries. Matching it against a fixed pattern would therefore not
     * cover every entry.
     */
    public static String statusData = "{\n" +
            "\t\"error\": \"false\",\n" +
            "\t\"response\": [{\n" +
            "\t\t\t\"statusTime\": \"20  minutes ago\",\n" +
            "\t\t\t\"statusViews\": \"15\"\n" +
            "\n" +
            "\t\t}, {\n" +
            "\t\t\t\"statusTime\": \"12 hours ago\",\n" +
            "\t\t\t\"statusViews\": \"40\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"statusTime\": \"Yesterday 6:30 pm\",\n" +
            "\t\t\t\"statusViews\": \"35\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"statusTime\": \"55  minutes ago\",\n" +
            "\t\t\t\"statusViews\": \"15\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"statusTime\": \"2 Hours ago\",\n" +
            "\t\t\t\"statusViews\": \"30\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"statusTime\": \"10  minutes ago\",\n" +
            "\t\t\t\"statusViews\": \"50\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"statusTime\": \"1 hour ago\",\n" +
            "\t\t\t\"statusViews\": \"35\"\n" +
            "\t\t}\n" +
            "\n" +
            "\n" +
            "\t]\n" +
            "}";
    /**
     * Same per-entry keys as data, plus eyeCount, favCount and chatCount. These three are JSON
     * numbers, unlike statusViews in statusData. The first and last entries share a GetUserName, so
     * the name does not identify an entry. chatTime mixes clock times with relative phrases.
     */
    public static String countsData = "{\n" +
            "\t\"error\": \"false\",\n" +
            "\t\"response\": [{\n" +
            "\t\t\t\"GetUserName\": \"Skywalk\",\n" +
            "\t\t\t\"userStatus\": \"Chillout\",\n" +
            "\t\t\t\"isRating\": 0,\n" +
            "\t\t\t\"eyeCount\": 12,\n" +
            "\t\t\t\"favCount\": 20,\n" +
            "\t\t\t\"chatCount\": 50,\n" +
            "\t\t\t\"chatTime\": \"11:30AM\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Bessy\",\n" +
            "\t\t\t\"userStatus\": \"With besties\",\n" +
            "\t\t\t\"isRating\": 1,\n" +
            "\t\t\t\"eyeCount\": 30,\n" +
            "\t\t\t\"favCount\": 15,\n" +
            "\t\t\t\"chatCount\": 120,\n" +
            "\t\t\t\"chatTime\": \"6:30PM\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Street food\",\n" +
            "\t\t\t\"userStatus\": \"great to eat\",\n" +
            "\t\t\t\"isRating\": 0,\n" +
            "\t\t\t\"eyeCount\": 30,\n" +
            "\t\t\t\"favCount\": 40,\n" +
            "\t\t\t\"chatCount\": 100,\n" +
            "\t\t\t\"chatTime\": \"2 hours ago\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Circus\",\n" +
            "\t\t\t\"userStatus\": \"for change\",\n" +
            "\t\t\t\"isRating\": 0,\n" +
            "\t\t\t\"eyeCount\": 40,\n" +
            "\t\t\t\"favCount\": 30,\n" +
            "\t\t\t\"chatCount\": 75,\n" +
            "\t\t\t\"chatTime\": \"20 hours ago\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Park\",\n" +
            "\t\t\t\"userStatus\": \"we meet for sure\",\n" +
            "\t\t\t\"isRating\": 0,\n" +
            "\t\t\t\"eyeCount\": 20,\n" +
            "\t\t\t\"favCount\": 30,\n" +
            "\t\t\t\"chatCount\": 45,\n" +
            "\t\t\t\"chatTime\": \"3:30PM\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Temple\",\n" +
            "\t\t\t\"userStatus\": \"peaceful place\",\n" +
            "\t\t\t\"isRating\": 1,\n" +
            "\t\t\t\"eyeCount\": 27,\n" +
            "\t\t\t\"favCount\": 35,\n" +
            "\t\t\t\"chatCount\": 70,\n" +
            "\t\t\t\"chatTime\": \"2:30PM\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"GetUserName\": \"Skywalk\",\n" +
            "\t\t\t\"userStatus\": \"walk on\",\n" +
            "\t\t\t\"isRating\": 0,\n" +
            "\t\t\t\"eyeCount\": 40,\n" +
            "\t\t\t\"favCount\": 30,\n" +
            "\t\t\t\"chatCount\": 45,\n" +
            "\t\t\t\"chatTime\": \"11:30AM\"\n" +
            "\t\t}\n" +
            "\n" +
            "\n" +
            "\t]\n" +
            "}";
    /**
     * Keeps its array under "storyData", not "response", so a reader written for the other
     * documents finds no "response" key here. The array holds two user entries, each with userId,
     * userImage, name, username, bio and a nested "data" array of story items. There are three
     * items in total: two under the first user and one under the second. Each item carries id,
     * storyURL, storyDescription, viewCount, bgimage, type, userId and status. The first user's
     * two items share id 49, so id alone does not single out an item. type is "image" or "text",
     * and both kinds still carry a storyURL. status and error are the string "false", not JSON
     * booleans, so a check must compare text.
     */
    public static String storyData = "{\n" +
            "  \"error\": \"false\",\n" +
            "  \"storyData\": [\n" +
            "    {\n" +
            "      \"userId\": 1,\n" +
            "      \"userImage\": \"https://windows10wall.com/wp-content/uploads/2013/09/junkinside.comwp-contentuploads201109nature-wallpaper-for-android-cell-phone.jpg\",\n" +
            "      \"name\": \"Yuvaraj\",\n" +
            "      \"username\": \"csk\",\n" +
            "      \"bio\": \"Checked\",\n" +
            "      \"data\": [\n" +
            "        {\n" +
            "          \"id\": 49,\n" +
            "          \"storyURL\": \"https://windows10wall.com/wp-content/uploads/2013/09/junkinside.comwp-contentuploads201109nature-wallpaper-for-android-cell-phone.jpg\",\n" +
            "          \"storyDescription\": \"i am nature\",\n" +
            "          \"viewCount\": 1,\n" +
            "          \"bgimage\": \"\",\n" +
            "          \"type\": \"image\",\n" +
            "          \"userId\": 1,\n" +
            "          \"status\": \"false\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"id\": 49,\n" +
            "          \"storyURL\": \"https://windows10wall.com/wp-content/uploads/2013/09/junkinside.comwp-contentuploads201109nature-wallpaper-for-android-cell-phone.jpg\",\n" +
            "          \"storyDescription\": \"i am nature\",\n" +
            "          \"viewCount\": 1,\n" +
            "          \"bgimage\": \"\",\n" +
            "          \"type\": \"text\",\n" +
            "          \"userId\": 1,\n" +
            "          \"status\": \"false\"\n" +
            "        }\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"userId\": 2,\n" +
            "      \"userImage\": \"https://windows10wall.com/wp-content/uploads/2013/09/junkinside.comwp-contentuploads201109nature-wallpaper-for-android-cell-phone.jpg\",\n" +
            "      \"name\": \"mm\",\n" +
            "      \"username\": \"mm\",\n" +
            "      \"bio\": \"BraVE\",\n" +
            "      \"data\": [\n" +
            "        {\n" +
            "          \"id\": 45,\n" +
            "          \"storyURL\": \"https://windows10wall.com/wp-content/uploads/2013/09/junkinside.comwp-contentuploads201109nature-wallpaper-for-android-cell-phone.jpg\",\n" +
            "          \"storyDescription\": \"i am nature\",\n" +
            "          \"viewCount\": 1,\n" +
            "          \"bgimage\": \"\",\n" +
            "          \"type\": \"image\",\n" +
            "          \"userId\": 1,\n" +
            "          \"status\": \"false\"\n" +
            "        }\n" +
            "      ]\n" +
            "    }\n" +
            "  ]\n" +
            "}";
    /**
     * Ten message entries, each with userMsg, msgType and chatTime, and no user name key. msgType
     * is a JSON number between 0 and 3: 0 and 1 each occur four times, and 2 and 3 once each.
     * Nothing in this file says what each value means. The chatTime values are not in ascending
     * order (11:30AM, then 6:30PM, then 4:30AM), so the array order, not the times, fixes the
     * message sequence. Sorting by chatTime would reorder the conversation.
     */
    public static String dummy = "{\n" +
            "\t\"error\": \"false\",\n" +
            "\t\"response\": [{\n" +
            "\t\t\t\"userMsg\": \"Hai dzousa, I have really good news today. Oh! I am so happy.\",\n" +
            "\t\t\t\"msgType\": 1,\n" +
            "\t\t\t\"chatTime\": \"11:30AM\"\n" +
            "\t\t}, {\n" +
            "\n" +
            "\t\t\t\"userMsg\": \"What is your good news, dzousa?\",\n" +
            "\t\t\t\"msgType\": 0,\n" +
            "\t\t\t\"chatTime\": \"6:30PM\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"userMsg\": \"Got a promotion today. You are looking at the new supervisor of the Marketing department.\",\n" +
            "\t\t\t\"msgType\": 2,\n" +
            "\t\t\t\"chatTime\": \"4:30AM\"\n" +
            "\t\t}, {\n" +
            "\n" +
            "\t\t\t\"userMsg\": \"Wow, this is great news! I am so glad for you. So, you will start your new job this coming Monday?\",\n" +
            "\t\t\t\"msgType\": 3,\n" +
            "\t\t\t\"chatTime\": \"5:40PM\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"userMsg\": \"I know. However, I have never supervised people before. I hope I will be able to cope with all the new responsibilities\",\n" +
            "\t\t\t\"msgType\": 1,\n" +
            "\t\t\t\"chatTime\": \"3:30PM\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"userMsg\": \"You will do fine. You are a natural leader, and you will lead well\",\n" +
            "\t\t\t\"msgType\": 0,\n" +
            "\t\t\t\"chatTime\": \"2:30PM\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"userMsg\": \"Leading a soccer team and leading a Marketing department are not quite the same.\",\n" +
            "\t\t\t\"msgType\": 1,\n" +
            "\t\t\t\"chatTime\": \"6:45PM\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"userMsg\": \"Yes, they are in a way. First, being a supervisor means building a good team where members work well with each other, right?\",\n" +
            "\t\t\t\"msgType\": 0,\n" +
            "\t\t\t\"chatTime\": \"2:30PM\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"userMsg\": \"Third, you need to find out what motivates your employees, right?\",\n" +
            "\t\t\t\"msgType\": 1,\n" +
            "\t\t\t\"chatTime\": \"2:30PM\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"userMsg\": \"There is no need to come up with new ideas if you cannot convince people of their value.\",\n" +
            "\t\t\t\"msgType\": 0,\n" +
            "\t\t\t\"chatTime\": \"2:30PM\"\n" +
            "\t\t}\n" +
            "\n" +
            "\n" +
            "\t]\n" +
            "}";
}
