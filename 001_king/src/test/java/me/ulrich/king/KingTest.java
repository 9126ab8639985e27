/*
 * End-to-end tests that start a console server on a fresh temporary folder, type console and
 * player lines through Console, and assert on the text printed back. Most tests first call
 * kingdom, which builds the same two clans and funds RED, and the AfterEach hook stops whatever
 * Console the test left in the field. Lines starting with "as <player>" run a command as that
 * player, while join, click, gui, inv, wait and similar lines drive the server; results are
 * checked by substring, so a changed message text breaks a test.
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
 * Each job of King 1, driven through the console server as the README's start command runs it.
 */
class KingTest {
    /**
     * JUnit gives each test a new empty folder, so banks, configs and logs never carry over from
     * one test to the next.
     */
    @TempDir
    File folder;
    /**
     * Set by kingdom or by the test itself, and read by the AfterEach hook to stop the server.
     */
    private Console console;

    /** Clan RED (leader Steve, member Alex) with 500 KCoins, clan BLUE (Bob); all online. */
    private Console kingdom() throws Exception {
        // Clans are created before the players join, and RED's bank is funded last, once everyone
        // is online.
        console = new Console(folder);
        console.run("/clan create &cRED Steve", "/clan join RED Alex", "/clan create BLUE Bob",
                "join Steve", "join Alex", "join Bob", "join Eve", "/uking addcoin RED 500");
        return console;
    }

    /** Fills the player's 36 slots with full stacks of coins. */
    private void fill(String player) {
        // After 36 runs of 64 coins every main slot is full, so the next coin a test hands out has
        // nowhere to go and is dropped at the player's location.
        for (int i = 0; i < 36; i++) {
            console.run("/uking giveitem " + player + " 64");
        }
    }

    @AfterEach
    void stop() {
        // Tests that already stopped their Console set the field to null so it is not stopped
        // twice.
        if (console != null) {
            console.stop();
        }
    }

    @Test
    void startHooksTheClansPluginAndVaultOrDisables() throws Exception {
        console = new Console(folder);
        assertTrue(console.started.contains("Loaded 1 items."));
        // From the console /king is refused, because the sender is not a player.
        assertTrue(console.run("/king help").contains("Only players can use this command."));
        assertTrue(console.run("join Steve", "as Steve /king help").contains("/king balance"));
        console.stop();
        // Each restart uses its own subfolder and leaves out one plugin, UClans and then Vault; in
        // both cases King must report the missing dependency, disable without an error and answer
        // its command with the disabled notice.
        console = new Console(new File(folder, "b"), "UClans");
        assertTrue(console.started.contains("[UKing] This is an addon plugin and depends on Clans to work!"));
        // The printed start text is passed as the assertion message, so a failure shows the whole
        // start log.
        assertFalse(console.started.contains("Error occurred while disabling King"), console.started);
        assertTrue(console.run("/king help").contains("plugin is disabled"));
        console.stop();
        console = new Console(new File(folder, "c"), "Vault");
        assertTrue(console.started.contains("[UKing] Error: Vault not found, disabling plugin!"));
        assertFalse(console.started.contains("Error occurred while disabling King"), console.started);
        assertTrue(console.run("/king help").contains("plugin is disabled"));
        console.stop();
        // Nulled so the AfterEach hook does not stop the last Console a second time.
        console = null;
    }

    @Test
    void kingOpensTheIndexMenuOrHelp() throws Exception {
        kingdom();
        assertTrue(console.run("as Steve /king", "gui Steve").contains("Open: King"));
        // An unknown subcommand falls back to the player help.
        assertTrue(console.run("as Steve /king x").contains("/king withdraw <amount>"));
        assertTrue(console.run("as Eve /king").contains("You don't have a clan."));
    }

    @Test
    void balanceShowsTheClanBank() throws Exception {
        kingdom();
        assertTrue(console.run("as Alex /king balance").contains("[Alex] [King] Your clan has 500 KCoins."));
        assertTrue(console.run("as Eve /king balance").contains("You don't have a clan."));
    }

    @Test
    void flyIsForTheKingsClanOutsideDisabledWorlds() throws Exception {
        kingdom();
        // The two-second wait comes before any fly request, so the crown has settled on RED (500
        // KCoins against BLUE's 0); flight works for a plain member such as Alex, not only for the
        // leader.
        console.run("wait 2");
        assertTrue(console.run("as Alex /king fly").contains("King fly on."));
        assertTrue(console.run("as Alex /king fly").contains("King fly off."));
        assertTrue(console.run("as Bob /king fly").contains("Your clan is not the king."));
        // The nether is among the worlds where king advantages are switched off.
        console.run("tp Alex world_nether 0 64 0");
        assertTrue(console.run("as Alex /king fly").contains("King advantages are disabled here."));
    }

    @Test
    void withdrawPaysWholeCoinsOutOfTheBank() throws Exception {
        kingdom();
        // One coin is worth 100 KCoins: withdrawing 100 gives one KCoin nugget, tells the leader
        // Steve, and leaves 400 in the bank.
        String out = console.run("as Alex /king withdraw 100", "inv Alex", "as Alex /king balance");
        assertTrue(out.contains("0: GOLD_NUGGET x1 \"KCoin\""), out);
        assertTrue(out.contains("[Steve] [King] Alex withdrew 100 KCoins from RED."));
        assertTrue(out.contains("Your clan has 400 KCoins."));
        // Only whole coins leave the bank: 250 pays out 2 coins worth 200 and the remaining 50
        // stays, so 400 drops to 200, as the refusal two lines down confirms.
        assertTrue(console.run("as Alex /king withdraw 250", "inv Alex").contains("1: GOLD_NUGGET x2"));
        assertTrue(console.run("as Alex /king withdraw").contains("Usage: /king withdraw <mount>"));
        // Amounts outside 1 to 100000 are refused before the bank balance is checked.
        assertTrue(console.run("as Alex /king withdraw 0").contains("between 1 and 100000"));
        assertTrue(console.run("as Alex /king withdraw 50000").contains("Your clan only has 200 KCoins."));
        // 50 is less than the 100 one coin costs, so nothing is paid out.
        assertTrue(console.run("as Alex /king withdraw 50").contains("less than one coin"));
        assertTrue(console.run("as Eve /king withdraw 5").contains("You don't have a clan."));
        fill("Alex");
        // With every slot full, the withdrawn coin is dropped at the player's feet rather than
        // lost.
        assertTrue(console.run("as Alex /king withdraw 100").contains("Dropped GOLD_NUGGET x1 in world at 0 64 0"));
    }

    @Test
    void withdrawFollowsTheLeaderRules() throws Exception {
        kingdom();
        File config = new File(folder, "plugins/King/config.yml");
        // Switches the leader-only rule on in the config copied into the folder, and the reload
        // applies it without a restart.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("allow_withdraw_only_leader: false", "allow_withdraw_only_leader: true"));
        console.run("/uking reload");
        assertTrue(console.run("as Alex /king withdraw 100").contains("Only the leader can do this."));
        assertTrue(console.run("as Steve /king withdraw 100").contains("Steve withdrew 100 KCoins"));
    }

    @Test
    void buyTakesMoneyThroughVault() throws Exception {
        kingdom();
        // Buying spends Vault money at 100 per coin: Steve starts with 500, pays 200 for 2 coins
        // and keeps 300.
        String out = console.run("/eco Steve 500", "as Steve /king buy 2", "inv Steve", "/eco Steve");
        assertTrue(out.contains("You bought 2 coins for 200."));
        assertTrue(out.contains("0: GOLD_NUGGET x2"));
        assertTrue(out.contains("Steve has 300.0"));
        // 4 coins cost 400, more than the 300 left, so the refusal states both the total and the
        // unit price.
        assertTrue(console.run("as Steve /king buy 4").contains("You need 400 (100 each)."));
        assertTrue(console.run("as Steve /king buy 0").contains("greater than zero"));
        fill("Steve");
        // With a full inventory the bought coins go to the ground as well.
        assertTrue(console.run("as Steve /king buy 3").contains("Dropped GOLD_NUGGET x3 in world at 0 64 0"));
    }

    @Test
    void baltopRanksTheClansOfTheLastRefresh() throws Exception {
        kingdom();
        // RED's 500 is not listed yet, because the ranking shows the last refresh and none has run
        // since kingdom funded RED.
        assertTrue(console.run("as Bob /king baltop").contains("No clan has KCoins yet."));
        String out = console.run("/uking addcoin BLUE 700", "wait 2", "as Bob /king baltop");
        // After the wait, BLUE's 700 ranks above RED's 500, and the asker's own clan is marked.
        assertTrue(out.indexOf("1. BLUE - 700 (your clan)") < out.indexOf("2. RED - 500"), out);
        // The two clans fit on page 1, so page 2 is empty.
        assertTrue(console.run("as Bob /king baltop 2").contains("This page is empty."));
    }

    @Test
    void ukingChangesBanksForStaffOnly() throws Exception {
        kingdom();
        // Steve lacks UKing.admin, which every uking subcommand needs.
        assertTrue(console.run("as Steve /uking addcoin RED 5").contains("You don't have permission."));
        // Removing 100 and then setting 42 shows that setcoin replaces the balance outright: 500 -
        // 100 = 400 gives way to 42.
        String out = console.run("/uking removecoin RED 100", "/uking setcoin RED 42", "as Steve /king balance");
        assertTrue(out.contains("[Alex] [King] CONSOLE withdrew 100 KCoins from RED."));
        assertTrue(out.contains("Your clan has 42 KCoins."));
        // The removal is also appended to the transaction log under the UClans plugin folder.
        assertTrue(Files.readString(new File(folder, "plugins/UClans/logs/K_transation.log").toPath())
                .contains("KCoins: 100 - Action: REMOVE - Player: CONSOLE - to: RED"));
        assertTrue(console.run("/uking addcoin NOPE 5").contains("That clan does not exist."));
        assertTrue(console.run("/uking addcoin RED x").contains("Usage: /uking addcoin <clan> <mount>"));
        assertTrue(console.run("/uking giveitem Alex 3", "inv Alex").contains("0: GOLD_NUGGET x3"));
        assertTrue(console.run("/uking fakecoin 2").contains("Added fake - 2 KCoins"));
        // Both outcomes of the day subcommand print a line containing DIA, so this check passes on
        // any date.
        assertTrue(console.run("/uking day").contains("DIA"));
        assertTrue(console.run("/uking saveall").contains("All banks saved."));
        assertTrue(console.run("/uking reload").contains("Files reloaded."));
        assertTrue(console.run("/uking").contains("/uking saveall"));
    }

    @Test
    void menuClicksRunActionsWithPricePermissionAndCooldown() throws Exception {
        kingdom();
        console.run("as Steve /king");
        // Slot 0 has no action, so the click is cancelled and nothing else is printed.
        assertEquals("click cancelled\n", console.run("click Steve 0"));
        // Slot 15 needs a permission Steve does not have yet, and the refusal uses the item's
        // configured message.
        assertTrue(console.run("click Steve 15").contains("Only VIPs can open this."));
        // Slot 14 costs 100 money, which Steve cannot pay before any balance is set.
        assertTrue(console.run("click Steve 14").contains("You need 100 money."));
        // With 150, the purchase leaves 50 and puts one KCoin nugget in slot 0.
        String bought = console.run("/eco Steve 150", "click Steve 14", "inv Steve", "/eco Steve");
        assertTrue(bought.contains("0: GOLD_NUGGET x1 \"KCoin\"") && bought.contains("Steve has 50.0"), bought);
        assertTrue(console.run("click Steve 10").contains("Hello Steve, this is your clan."));
        assertTrue(console.run("click Steve 11").contains("Your clan has 500 KCoins."));
        // Slot 16 plays a sound and then starts its click cooldown, so a second click straight
        // after plays nothing.
        assertTrue(console.run("click Steve 16").contains("[Steve sound] BLOCK_CHEST_OPEN 1"));
        assertFalse(console.run("click Steve 16").contains("BLOCK_CHEST_OPEN"));
        console.run("perm Steve UKing.vip");
        assertTrue(console.run("click Steve 15").contains("Welcome, VIP Steve!"));
        // Slot 22's action closes the inventory.
        assertTrue(console.run("click Steve 22", "gui Steve").contains("Steve has no inventory open"));
        console.run("/eco Steve 150");
        // A middle click runs neither the left nor the right command list, so the 150 balance
        // stays as it was.
        assertTrue(console.run("as Steve /king", "click Steve 14 middle", "/eco Steve").contains("Steve has 150.0"));
        File gui = new File(folder, "plugins/King/gui.yml");
        // Without its permission message, a refused click on slot 15 falls back to the generic
        // message.
        Files.writeString(gui.toPath(), Files.readString(gui.toPath()).replace("permission_message: \"&cOnly VIPs can open this.\"", ""));
        String refused = console.run("/uking reload", "as Alex /king", "click Alex 15");
        assertTrue(refused.contains("[Alex] [King] You can't use this item.") && !refused.contains("Welcome"), refused);
    }

    @Test
    void baltopMenuPagesThroughTheRanking() throws Exception {
        kingdom();
        // 40 fake clans plus RED and BLUE make 42 ranked clans, more than one page holds, so page
        // 1 shows a next arrow at slot 42 and no previous arrow at 38.
        String first = console.run("/uking fakecoin 40", "wait 2", "as Steve /king", "click Steve 12", "gui Steve");
        assertTrue(first.contains("Open: Ranking - page 1") && first.contains("42: ARROW x1 \"Next page\""), first);
        assertFalse(first.contains("38: ARROW"));
        String second = console.run("click Steve 42", "gui Steve");
        assertTrue(second.contains("Open: Ranking - page 2") && second.contains("38: ARROW x1 \"Previous page\""), second);
        // Slot 38 goes back a page, and slot 40 then returns to the King index menu.
        assertTrue(console.run("click Steve 38", "gui Steve").contains("Open: Ranking - page 1"));
        assertTrue(console.run("click Steve 40", "gui Steve").contains("Open: King"));
        // fakecoin draws values between 10 and 100000 and fakecoin 0 adds none, so 999999 puts RED
        // first, in slot 0.
        String red = console.run("/uking fakecoin 0", "/uking setcoin RED 999999", "wait 2", "as Steve /king", "click Steve 12", "gui Steve");
        assertTrue(red.contains("0: WHITE_BANNER x1 \"#1 RED\" [KCoins: 999999, Leader: Steve, Members: Steve, Alex."), red);
        File menu = new File(folder, "plugins/King/paginationgui.yml");
        // Six rows give 54 slots, so the back button can move to slot 49 only together with the
        // change from 5 rows to 6; the reload then rebuilds the menu.
        Files.writeString(menu.toPath(), Files.readString(menu.toPath()).replace("inventory_rows: 5", "inventory_rows: 6").replace("slot: 40", "slot: 49"));
        assertTrue(console.run("/uking reload", "as Steve /king", "click Steve 12", "gui Steve").contains("49: BARRIER x1 \"Back\""));
    }

    @Test
    void coinItemsDepositIntoTheClanBank() throws Exception {
        kingdom();
        // The three coins land in slot 0, which is then made Alex's held slot.
        console.run("/uking giveitem Alex 3", "hold Alex 0");
        // Placing the coin item as a block is cancelled.
        assertEquals("place cancelled\n", console.run("place Alex"));
        String out = console.run("use Alex", "inv Alex", "as Alex /king balance");
        // Using the held stack deposits all three coins at 100 each: 500 + 300 = 800, and no
        // nugget stays in the inventory.
        assertTrue(out.contains("[Steve] [King] Alex deposited 300 KCoins to RED."), out);
        assertTrue(out.contains("Your clan has 800 KCoins.") && !out.contains("GOLD_NUGGET"));
        // A player without a clan is refused with the no-clan message.
        assertTrue(console.run("/uking giveitem Eve 1", "use Eve").contains("[Eve] [King] You don't have a clan."));
    }

    @Test
    void enteringADisabledRegionTakesFlightAway() throws Exception {
        kingdom();
        // The arena spans 5,0,5 to 10,100,10 in world; both players fly first, and only Alex gets
        // the bypass permission.
        console.run("/clan region arena world 5 0 5 10 100 10", "wait 2", "as Steve /king fly", "as Alex /king fly",
                "perm Alex UKing.fly.bypass");
        // The wait lets the region check run: Steve loses flight inside the region, while Alex,
        // with the bypass, gets no message.
        String out = console.run("move Steve 5 64 5", "move Alex 5 64 5", "wait 1.5");
        assertTrue(out.contains("[Steve] [King] King fly off."), out);
        assertFalse(out.contains("[Alex]"));
        assertTrue(console.run("as Steve /king fly").contains("King advantages are disabled here."));
    }

    @Test
    void flightIsResetOnTeleportWorldChangeAndQuit() throws Exception {
        kingdom();
        console.run("wait 2", "as Steve /king fly", "as Alex /king fly");
        // A teleport turns flight off even within the same world, and so does quitting.
        assertTrue(console.run("tp Steve world 50 64 50").contains("[Steve] [King] King fly off."));
        assertTrue(console.run("quit Alex").contains("[Alex] [King] King fly off."));
    }

    @Test
    void deletingAClanRemovesItsBank() throws Exception {
        kingdom();
        // Deleting RED drops its bank, so a new clan with the same tag starts at 0 rather than
        // 500.
        console.run("/clan delete RED", "/clan create RED Steve");
        assertTrue(console.run("as Steve /king balance").contains("Your clan has 0 KCoins."));
    }

    @Test
    void aNewLeaderIsAnnouncedAndLosesNoOneButTheOldKingsFlight() throws Exception {
        kingdom();
        console.run("wait 2", "as Steve /king fly");
        // BLUE's 900 passes RED's 500, so the next refresh crowns BLUE with a title, an action bar
        // and a broadcast, and takes flight only from the old king's members.
        String out = console.run("/uking addcoin BLUE 900", "wait 2");
        assertTrue(out.contains("[Eve title] BLUE / is the new king"), out);
        assertTrue(out.contains("[Eve actionbar] BLUE takes the crown from RED"));
        assertTrue(out.contains("[Broadcast] [King] BLUE is the new king!"));
        assertTrue(out.contains("[Steve] [King] King fly off."));
        assertTrue(console.run("as Bob /king fly").contains("King fly on."));
    }

    @Test
    void banksPersistAcrossRestartsAndDeletedBanksLeaveTheFile() throws Exception {
        kingdom();
        // GREEN's bank is created and its clan deleted before the save, so only banks of existing
        // clans reach bank.yml.
        console.run("/clan create GREEN Eve", "/uking addcoin GREEN 7", "/clan delete GREEN", "/uking saveall");
        String bank = Files.readString(new File(folder, "plugins/King/yaml-storage/bank.yml").toPath());
        assertTrue(bank.contains("RED:") && !bank.contains("GREEN"), bank);
        console.stop();
        // Restarting on the same folder reloads bank.yml; RED is created again and picks up its
        // saved 500 by tag.
        console = new Console(folder);
        assertTrue(console.run("/clan create RED Steve", "join Steve", "as Steve /king balance").contains("Your clan has 500 KCoins."));
    }

    @Test
    void placeholdersShowTheKingAndTheBank() throws Exception {
        kingdom();
        console.run("wait 2");
        // After the refresh Alex's clan is king: the chat tag is [King], the bank shows 500 and
        // isking is true.
        assertTrue(console.run("/papi parse Alex %uking_chattag%Alex %uking_kcoins% %uking_isking%").contains("[King] Alex 500 true"));
        // BLUE is not king, so its tab tag is empty.
        assertTrue(console.run("/papi parse Bob [%uking_tabtag%] %uking_isking%").contains("[] false"));
        // A player without a clan reads 0 KCoins.
        assertTrue(console.run("/papi parse Eve %uking_kcoins%").contains("0"));
    }
}
