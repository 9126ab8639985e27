/*
 * Runs the addon end to end. Each test starts a Console server on its own temporary folder, sends
 * console lines such as "as Steve /king", and checks the printed output or the YAML files the
 * plugin writes. Most tests begin with kingdom(), which builds two clans and a bank. The AfterEach
 * hook stops the server and clears the UClans version property, so no state carries from one test
 * into the next. Several tests edit a file in the plugin folder and then run /uking reload to
 * apply it.
 */
package me.ulrich.king;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job of King 2, driven through the console server as the README's start command runs it.
 */
class KingTest {
    /**
     * JUnit gives each test method a fresh empty directory here, so server data, storage files and
     * edited configs never carry over between tests.
     */
    @TempDir
    File folder;
    private Console console;

    /** Clan RED (leader Steve, mod Alex) with 500 KCoins, clan BLUE (Bob); all online. */
    private Console kingdom() throws Exception {
        // Eve joins without any clan, and the no-clan cases in later tests rely on her. RED's tag
        // is created with a colour code, yet every later command names it plainly as RED.
        console = new Console(folder);
        console.run("/clan create &cRED Steve", "/clan join RED Alex", "/clan mod RED Alex", "/clan create BLUE Bob",
                "join Steve", "join Alex", "join Bob", "join Eve", "/uking addcoin RED 500");
        return console;
    }

    /** Fills the player's 36 slots with full stacks of coins. */
    private void fill(String player) {
        // Thirty-six runs of 64 coins fill every slot, so the next coin given cannot fit and a
        // test can check that it is dropped at the world position instead.
        for (int i = 0; i < 36; i++) {
            console.run("/uking giveitem " + player + " 64");
        }
    }

    @AfterEach
    void stop() {
        if (console != null) {
            console.stop();
        }
        // startChecksTheClansPluginAndItsVersion sets this property and never clears it itself;
        // without this line, a later test would start with a faked UClans version.
        System.clearProperty("plugin.version.UClans");
    }

    @Test
    void startChecksTheClansPluginAndItsVersion() throws Exception {
        // A plain start must hook Vault and report three perks loaded from the default perks file.
        console = new Console(folder);
        assertTrue(console.started.contains("[King-Addon] Hook: Vault") && console.started.contains("Loaded 3 perks."));
        console.stop();
        // Each later start uses its own subfolder, so it gets fresh plugin files. Here UClans is
        // left out of the server, and the addon must report the dependency and then refuse
        // commands.
        console = new Console(new File(folder, "b"), "UClans");
        assertTrue(console.started.contains("depends on Ulimate Clans V2 or V3 to work!"));
        assertTrue(console.run("/uking help").contains("plugin is disabled"));
        console.stop();
        // 4.0.0 compares above 3.9.9, the top of the accepted range, so the addon warns and
        // disables itself.
        System.setProperty("plugin.version.UClans", "4.0.0");
        console = new Console(new File(folder, "c"));
        assertTrue(console.started.contains("[UClans] WARNING: King-Addon plugin requires Ultimate Clans in version 2.4.0 to 3.9.9"));
        assertTrue(console.run("/uking help").contains("plugin is disabled"));
        console.stop();
        // 2.4.0 is the lowest accepted version, so this start passes the version check and only
        // the missing Vault is reported; the help text is still expected afterwards.
        System.setProperty("plugin.version.UClans", "2.4.0");
        console = new Console(new File(folder, "d"), "Vault");
        assertTrue(console.started.contains("[King-Addon] Error: Vault not found, disabling plugin!"));
        assertTrue(console.run("/uking help").contains("/uking addperk"));
    }

    @Test
    void kingOpensTheIndexMenuOrHelp() throws Exception {
        kingdom();
        // /king with no arguments opens the King menu, an unknown argument such as x falls back to
        // the help text, and the console, not being a player, is refused.
        assertTrue(console.run("as Steve /king", "gui Steve").contains("Open: King"));
        assertTrue(console.run("as Steve /king x").contains("/king withdraw <amount>"));
        assertTrue(console.run("/king").contains("Only players can use this command."));
    }

    @Test
    void balanceShowsTheClanBank() throws Exception {
        kingdom();
        // The [Alex] prefix marks a message delivered to Alex, while Eve, who has no clan, gets
        // the no-clan reply.
        assertTrue(console.run("as Alex /king balance").contains("[Alex] [King] Your clan has 500 KCoins."));
        assertTrue(console.run("as Eve /king balance").contains("You don't have a clan."));
    }

    @Test
    void withdrawPaysWholeCoinsOutOfTheBank() throws Exception {
        kingdom();
        // At 100 KCoins per coin item, withdrawing 100 from 500 yields one nugget and leaves 400,
        // and the leader Steve is told of it.
        String out = console.run("as Alex /king withdraw 100", "inv Alex", "as Alex /king balance");
        assertTrue(out.contains("0: GOLD_NUGGET x1 \"KCoin\""), out);
        assertTrue(out.contains("[Steve] [King] Alex withdrew 100 KCoins from RED."));
        assertTrue(out.contains("Your clan has 400 KCoins."));
        // Non-numbers get the usage line, -5 falls outside 1 to 100000, 50000 is in range but
        // above the 400 left, and 99 is below the 100 that one coin costs.
        assertTrue(console.run("as Alex /king withdraw abc").contains("Usage: /king withdraw <mount>"));
        assertTrue(console.run("as Alex /king withdraw -5").contains("between 1 and 100000"));
        assertTrue(console.run("as Alex /king withdraw 50000").contains("Your clan only has 400 KCoins."));
        assertTrue(console.run("as Alex /king withdraw 99").contains("less than one coin"));
        // With every slot full, the withdrawn coin is dropped at the world position rather than
        // lost.
        fill("Alex");
        assertTrue(console.run("as Alex /king withdraw 100").contains("Dropped GOLD_NUGGET x1 in world at 0 64 0"));
    }

    @Test
    void withdrawFollowsTheCoLeaderRule() throws Exception {
        kingdom();
        File config = new File(folder, "plugins/King/config.yml");
        // The replace has effect only if the default config contains this exact line, and the
        // reload then applies the change without a restart.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("allow_withdraw_only_coleader: false", "allow_withdraw_only_coleader: true"));
        console.run("/clan join RED Dan", "join Dan", "/uking reload");
        // Dan is a plain member and is refused, while Alex, made mod in kingdom(), and the leader
        // Steve may both still withdraw.
        assertTrue(console.run("as Dan /king withdraw 100").contains("Only leaders and co-leaders can do this."));
        assertTrue(console.run("as Alex /king withdraw 100").contains("Alex withdrew 100 KCoins"));
        assertTrue(console.run("as Steve /king withdraw 100").contains("Steve withdrew 100 KCoins"));
    }

    @Test
    void buyTakesMoneyThroughVault() throws Exception {
        kingdom();
        // Coins cost 100 Vault money each, so 250 minus 2 × 100 leaves 50.0, and buying one more
        // is refused with the price shown.
        String out = console.run("/eco Steve 250", "as Steve /king buy 2", "inv Steve", "/eco Steve");
        assertTrue(out.contains("You bought 2 coins for 200.") && out.contains("0: GOLD_NUGGET x2") && out.contains("Steve has 50.0"), out);
        assertTrue(console.run("as Steve /king buy 1").contains("You need 100 (100 each)."));
        // -1 is refused before any money check, and with a full inventory the three bought coins
        // are dropped as one stack of three.
        assertTrue(console.run("as Steve /king buy -1").contains("greater than zero"));
        fill("Steve");
        assertTrue(console.run("/eco Steve 300", "as Steve /king buy 3").contains("Dropped GOLD_NUGGET x3 in world at 0 64 0"));
    }

    @Test
    void baltopRanksTheClans() throws Exception {
        kingdom();
        String out = console.run("/uking addcoin BLUE 700", "as Bob /king baltop");
        // The indexOf order proves that BLUE with 700 is listed above RED with 500, and Bob sees
        // his own clan marked.
        assertTrue(out.indexOf("1. BLUE - 700 (your clan)") < out.indexOf("2. RED - 500"), out);
        assertTrue(console.run("as Bob /king baltop 3").contains("This page is empty."));
    }

    @Test
    void ukingChangesBanksForStaffOnly() throws Exception {
        kingdom();
        // Steve is not yet an operator, so the staff command is refused until the op line near the
        // end, after which 42 + 8 gives 50.
        assertTrue(console.run("as Steve /uking setcoin RED 5").contains("You don't have permission."));
        String out = console.run("/uking removecoin RED 100", "/uking setcoin RED 42", "as Steve /king balance");
        // The removal is reported to RED's member Alex, with CONSOLE named as the one who
        // withdrew.
        assertTrue(out.contains("[Alex] [King] CONSOLE withdrew 100 KCoins from RED."));
        assertTrue(out.contains("Your clan has 42 KCoins."));
        // A negative amount gets the usage line, and an unknown clan tag and an offline player are
        // each reported; an unknown subcommand prints the staff help.
        assertTrue(console.run("/uking setcoin RED -1").contains("Usage: /uking setcoin <clan> <mount>"));
        assertTrue(console.run("/uking addcoin NOPE 5").contains("That clan does not exist."));
        assertTrue(console.run("/uking giveitem Alex 3", "inv Alex").contains("0: GOLD_NUGGET x3"));
        assertTrue(console.run("/uking giveitem Zed 3").contains("offline"));
        assertTrue(console.run("/uking fakecoin 2").contains("Added fake - 2 KCoins"));
        assertTrue(console.run("/uking day").contains("DIA"));
        assertTrue(console.run("/uking reload").contains("Files reloaded."));
        assertTrue(console.run("/uking nothing").contains("/uking clearallperks"));
        console.run("op Steve");
        assertTrue(console.run("as Steve /uking addcoin RED 8", "as Steve /king balance").contains("Your clan has 50 KCoins."));
    }

    @Test
    void addperkIsPaidByTheKingsClanBank() throws Exception {
        kingdom();
        // RED, holding the most KCoins, is the king clan and pays, so fly for 60 seconds takes the
        // bank from 500 to 440, one KCoin per second.
        String out = console.run("/uking addperk fly Alex 60", "inv Alex", "as Steve /king balance");
        assertTrue(out.contains("[Alex] [King] You got King fly for 60 seconds.") && out.contains("[King] Perk given."), out);
        assertTrue(out.contains("(flight on, flying") && out.contains("Your clan has 440 KCoins."));
        assertTrue(console.run("/uking addperk power Steve 10", "inv Steve").contains("effects [INCREASE_DAMAGE 0 10s, REGENERATION 0 10s]"));
        // Each refusal is checked in turn: unknown perk, offline player, zero seconds, no clan, a
        // clan that is not king, and 1000 seconds needing 1000 KCoins.
        assertTrue(console.run("/uking addperk nope Alex 5").contains("That perk does not exist - nope"));
        assertTrue(console.run("/uking addperk fly Zed 5").contains("That player is offline"));
        assertTrue(console.run("/uking addperk fly Alex 0").contains("greater than zero"));
        assertTrue(console.run("/uking addperk fly Eve 5").contains("That player has no clan."));
        assertTrue(console.run("/uking addperk fly Bob 5").contains("That player's clan is not the king."));
        assertTrue(console.run("/uking addperk fly Alex 1000").contains("[Alex] [King] Your clan needs 1000 KCoins."));
        assertTrue(console.run("/uking clearallperks Alex", "inv Alex").contains("Every perk was taken away."));
        assertTrue(console.run("/uking clearallperks Alex").contains("That player had no perks."));
    }

    @Test
    void perksRunOutAndAreSavedOverQuit() throws Exception {
        kingdom();
        // Steve's two-second perks end within the seven-second wait. Alex's later 30-second fly
        // outlasts the one-second grant, so Alex is still flying afterwards.
        String out = console.run("/uking addperk fly Steve 2", "/uking addperk speed Steve 2", "/uking addperk fly Alex 1",
                "/uking addperk fly Alex 30", "wait 7", "inv Steve", "inv Alex");
        assertTrue(out.contains("[Steve] [King] Your perks have ended."), out);
        assertTrue(out.contains("Steve's inventory (flight off, effects [])"));
        assertTrue(out.contains("Alex's inventory (flight on, flying, effects [])"));
        // Quitting writes Alex's remaining FLY perk to kings.yml, and joining again restores it
        // with flight on.
        console.run("quit Alex");
        assertTrue(Files.readString(new File(folder, "plugins/King/yaml-storage/kings.yml").toPath()).contains("FLY"));
        assertTrue(console.run("join Alex", "inv Alex").contains("[Alex] [King] Your saved perks are back."));
        assertTrue(console.run("inv Alex").contains("(flight on, flying"));
    }

    @Test
    void perkEndIsToldOnlyToThePlayersWhosePerksEnded() throws Exception {
        kingdom();
        for (String name : new String[] {"Dan", "Fay", "Gus", "Hal", "Ivy"}) {
            console.run("/clan join RED " + name, "join " + name, "/uking addperk fly " + name + " 60");
        }
        String out = console.run("/uking addperk fly Steve 1", "wait 7");
        assertTrue(out.contains("[Steve] [King] Your perks have ended."));
        // Five members hold 60-second perks and only Steve's one-second perk ends; a split into
        // two pieces means the phrase appears exactly once.
        assertEquals(2, out.split("Your perks have ended").length, out);
    }

    @Test
    void disabledRegionsAndWorldsTakePerksAway() throws Exception {
        kingdom();
        // The point 6 64 6 lies between the corners 5 0 5 and 10 100 10 given for region arena, so
        // the move puts Steve inside it.
        console.run("/clan region arena world 5 0 5 10 100 10", "/uking addperk fly Steve 60", "/uking addperk fly Alex 60");
        // After the 1.5 wait Steve's perks are gone and flight is off, a new perk is then refused
        // inside the region, and teleporting Alex to world_nether turns his flight off.
        assertTrue(console.run("move Steve 6 64 6", "wait 1.5", "inv Steve").contains("[Steve] [King] Your perks were taken away."));
        assertTrue(console.run("inv Steve").contains("(flight off"));
        assertTrue(console.run("/uking addperk fly Steve 5").contains("[Steve] [King] Perks are disabled in this region."));
        assertTrue(console.run("tp Alex world_nether 0 64 0", "inv Alex").contains("(flight off"));
    }

    @Test
    void menusRunActionsAndOpenByAlias() throws Exception {
        kingdom();
        assertTrue(console.run("as Steve /kingmenu", "gui Steve").contains("Open: King"));
        // assertEquals on the whole output shows that clicking slot 0 only cancels the click and
        // prints nothing more.
        assertEquals("click cancelled\n", console.run("click Steve 0"));
        // Slot 15 refuses with its configured permission message, and slot 14 needs 100 money,
        // after which it buys one coin.
        assertTrue(console.run("click Steve 15").contains("Only VIPs can open this."));
        assertTrue(console.run("click Steve 14").contains("You need 100 money."));
        assertTrue(console.run("/eco Steve 100", "click Steve 14", "inv Steve").contains("0: GOLD_NUGGET x1"));
        assertTrue(console.run("click Steve 10").contains("Hello Steve, this is your clan."));
        assertTrue(console.run("click Steve 11").contains("Your clan has 500 KCoins."));
        // The first click on slot 16 plays the sound, and the immediate second click plays none.
        assertTrue(console.run("click Steve 16").contains("[Steve sound] BLOCK_CHEST_OPEN 1"));
        assertFalse(console.run("click Steve 16").contains("BLOCK_CHEST_OPEN"));
        // Slot 13 opens the perks menu, whose slot 11 grants fly for 60 seconds.
        String perks = console.run("click Steve 13", "gui Steve", "click Steve 11");
        assertTrue(perks.contains("Open: King perks") && perks.contains("You got King fly for 60 seconds."), perks);
        assertTrue(console.run("as Steve /kingtop", "gui Steve").contains("Open: Ranking - page 1"));
        console.run("/eco Steve 150");
        // A middle click on slot 14 leaves the 150 balance untouched, so that click type buys
        // nothing.
        assertTrue(console.run("as Steve /kingmenu", "click Steve 14 middle", "/eco Steve").contains("Steve has 150.0"));
        File gui = new File(folder, "plugins/King/gui.yml");
        // With permission_message deleted from gui.yml, the refusal falls back to the general
        // message, and the item's own action does not run.
        Files.writeString(gui.toPath(), Files.readString(gui.toPath()).replace("permission_message: \"&cOnly VIPs can open this.\"", ""));
        String refused = console.run("/uking reload", "as Alex /kingmenu", "click Alex 15");
        assertTrue(refused.contains("[Alex] [King] You can't use this item.") && !refused.contains("Welcome"), refused);
    }

    @Test
    void baltopMenuPagesThroughTheRanking() throws Exception {
        kingdom();
        // setcoin 999999 puts RED first among the fake clans, so slot 0 holds its banner with
        // balance, leader and members in the lore.
        String first = console.run("/uking fakecoin 40", "/uking setcoin RED 999999", "as Steve /king", "click Steve 12", "gui Steve");
        assertTrue(first.contains("0: WHITE_BANNER x1 \"#1 RED\" [KCoins: 999999, Leader: Steve, Members: Steve, Alex."), first);
        // Page 1 has a next arrow at 42 and no previous arrow at 38; page 2 shows the previous
        // arrow, and slot 40 leads back to the King menu.
        assertTrue(first.contains("42: ARROW x1 \"Next page\"") && !first.contains("38: ARROW"));
        String second = console.run("click Steve 42", "gui Steve");
        assertTrue(second.contains("Open: Ranking - page 2") && second.contains("38: ARROW x1 \"Previous page\""), second);
        assertTrue(console.run("click Steve 38", "gui Steve").contains("Open: Ranking - page 1"));
        assertTrue(console.run("click Steve 40", "gui Steve").contains("Open: King"));
        File menu = new File(folder, "plugins/King/paginationgui.yml");
        // Growing the menu to 6 rows and moving slot 40 to 49 shows that the back button's
        // position comes from paginationgui.yml after a reload.
        Files.writeString(menu.toPath(), Files.readString(menu.toPath()).replace("inventory_rows: 5", "inventory_rows: 6").replace("slot: 40", "slot: 49"));
        assertTrue(console.run("/uking reload", "as Steve /kingtop", "gui Steve").contains("49: BARRIER x1 \"Back\""));
    }

    @Test
    void coinItemsDepositIntoTheClanBank() throws Exception {
        kingdom();
        console.run("/uking giveitem Alex 2", "hold Alex 0");
        // Placing the coin item is cancelled outright, while using it deposits both coins: 2 × 100
        // on top of 500 gives 700, and no nugget remains.
        assertEquals("place cancelled\n", console.run("place Alex"));
        String out = console.run("use Alex", "inv Alex", "as Alex /king balance");
        assertTrue(out.contains("[Steve] [King] Alex deposited 200 KCoins to RED."), out);
        assertTrue(out.contains("Your clan has 700 KCoins.") && !out.contains("GOLD_NUGGET"));
        assertTrue(console.run("/uking giveitem Eve 1", "use Eve").contains("[Eve] [King] You don't have a clan."));
    }

    @Test
    void clanDeleteRemovesTheBankAndTagChangeMovesIt() throws Exception {
        kingdom();
        // Changing the tag from RED to GOLD moves the 500 balance and its ranking entry to GOLD.
        assertTrue(console.run("/clan tag RED GOLD", "as Steve /king balance").contains("Your clan has 500 KCoins."));
        assertTrue(console.run("as Steve /king baltop").contains("1. GOLD - 500"));
        // Deleting GOLD drops its bank, so a new clan with the same tag starts from 0.
        console.run("/clan delete GOLD", "/clan create GOLD Steve");
        assertTrue(console.run("as Steve /king balance").contains("Your clan has 0 KCoins."));
    }

    @Test
    void aNewLeaderIsAnnounced() throws Exception {
        kingdom();
        console.run("/papi parse Steve %uking_isking%");
        // BLUE at 900 passes RED's 500, and within the two-second wait Eve, who has no clan, still
        // gets the title and action bar while the server broadcasts.
        String out = console.run("/uking addcoin BLUE 900", "wait 2");
        assertTrue(out.contains("[Eve title] BLUE / is the new king"), out);
        assertTrue(out.contains("[Eve actionbar] BLUE takes the crown from RED"));
        assertTrue(out.contains("[Broadcast] [King] BLUE is the new king!"));
    }

    @Test
    void banksAreSavedOnEachChangeAndLoadedAtStart() throws Exception {
        kingdom();
        console.run("/uking addcoin BLUE 7");
        // Each change is written at once, so bank.yml already holds BLUE's 7 before any stop.
        assertTrue(Files.readString(new File(folder, "plugins/King/yaml-storage/bank.yml").toPath()).contains("value: 7"));
        console.stop();
        // A second server on the same folder loads both saved banks, and BLUE, created again,
        // finds its 7 KCoins by tag.
        console = new Console(folder);
        assertTrue(console.started.contains("Loaded 2 banks of month"));
        assertTrue(console.run("/clan create BLUE Bob", "join Bob", "as Bob /king balance").contains("Your clan has 7 KCoins."));
    }

    @Test
    void placeholdersShowTheKingAndTheBank() throws Exception {
        kingdom();
        // For Alex in the king clan RED, the placeholders render as [King], 500 and true; for Bob,
        // the tab tag is empty and isking is false.
        assertTrue(console.run("/papi parse Alex %uking_chattag%Alex %uking_kcoins% %uking_isking%").contains("[King] Alex 500 true"));
        assertTrue(console.run("/papi parse Bob [%uking_tabtag%] %uking_isking%").contains("[] false"));
    }
}
