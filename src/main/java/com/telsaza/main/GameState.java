/*
 * Holds the player's session state in static fields, with every method synchronized on the class.
 * The state covers name, pin, money, location, two flags, experience, five ten-slot equipment
 * arrays, the assembled tackle Bag, and three string lists. parseState fills these from a
 * delimited string, and reset restores the starting values. Getters return the field arrays
 * themselves rather than copies, so a caller that changes an element changes the shared state.
 * getMode derives the fishing mode from the Bag once all five of its slots hold named items.
 */
package com.telsaza.main;

import com.telsaza.fishing.Mode;
import com.telsaza.inventory.Bag;
import com.telsaza.inventory.Rope;
import com.telsaza.inventory.Stack;
import com.telsaza.inventory.Supply;
import com.telsaza.inventory.Tool;
import com.telsaza.inventory.Weapon;
import com.telsaza.util.StringSplitter;

public final class GameState {
	private static String playerName = "";
	private static String pin = "";
	private static int money = 0;
	/**
	 * reset assigns this same starting location.
	 */
	private static String location = "0.База";
	private static boolean echoLot = false;
	private static int experience = 0;
	private static boolean playerStatus = false;
	/**
	 * Each of these five arrays has ten slots, and parseState reads exactly ten values for each
	 * one; a null slot means the slot is empty.
	 */
	private static Tool[] udockiItems = new Tool[10];
	private static Weapon[] katushkiItems = new Weapon[10];
	private static Rope[] leskiItems = new Rope[10];
	private static Stack[] kruchkiItems = new Stack[10];
	private static Supply[] nagivkiItems = new Supply[10];
	private static Bag collectSpin = new Bag();
	/**
	 * Fifty slots, matching the fifty values a pSadok entry must carry.
	 */
	private static String[] sadokItems = new String[50];
	private static String[] putItems = new String[10];
	private static String[] sumkaItems = new String[10];

	/**
	 * Counts filled slots, so ten slots with three set gives 3; a null array throws
	 * NullPointerException.
	 */
	public static synchronized int countNonNull(final String[] array) {
		int count = 0;
		for (int i = 0; i < array.length; i++) {
			if (array[i] != null) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Replaces every array and the Bag with fresh empty ones instead of clearing them in place, so
	 * references that callers fetched before the reset keep the old contents.
	 */
	public static synchronized void reset() {
		playerName = "";
		pin = "";
		money = 0;
		location = "0.База";
		echoLot = false;
		experience = 0;
		playerStatus = false;
		udockiItems = new Tool[10];
		katushkiItems = new Weapon[10];
		leskiItems = new Rope[10];
		kruchkiItems = new Stack[10];
		nagivkiItems = new Supply[10];
		collectSpin = new Bag();
		sadokItems = new String[50];
		putItems = new String[10];
		sumkaItems = new String[10];
	}

	public static synchronized void setMoney(final int money) {
		GameState.money = money;
	}

	// Entries are separated by "/", each entry is "key|value|value..."; the last entry is ignored.
	public static synchronized void parseState(final String state) {
		// Each key is tested with its own if, so an entry whose key matches nothing is skipped
		// silently, and a repeated key lets the later entry win.
		final String[] entries = StringSplitter.split(state, "/", -1);
		for (int i = 0; i < entries.length - 1; i++) {
			final String[] parts = StringSplitter.split(entries[i], "|", -1);
			// An entry made of a key with no value is skipped.
			if (parts.length > 1) {
				if (parts[0].equals("plname")) {
					playerName = parts[1];
				}
				if (parts[0].equals("pin")) {
					pin = parts[1];
				}
				if (parts[0].equals("money")) {
					// A non-numeric money or experience value throws NumberFormatException, which
					// ends the whole parse with the earlier keys already applied.
					money = Integer.parseInt(parts[1]);
				}
				if (parts[0].equals("location")) {
					location = parts[1];
				}
				// Any value other than exactly "true" or "false" leaves the flag unchanged;
				// pStatus below behaves the same way.
				if (parts[0].equals("echolot")) {
					if (parts[1].equals("true")) {
						echoLot = true;
					}
					if (parts[1].equals("false")) {
						echoLot = false;
					}
				}
				if (parts[0].equals("experiance")) {
					experience = Integer.parseInt(parts[1]);
				}
				if (parts[0].equals("pStatus")) {
					if (parts[1].equals("true")) {
						playerStatus = true;
					}
					if (parts[1].equals("false")) {
						playerStatus = false;
					}
				}
				// All ten slots must be present, so parts needs at least eleven elements or the
				// index overruns and ends the parse. A slot is either "null" or five "#"-separated
				// fields, passed to the constructor in the order 0, 2, 3, 1, 4.
				if (parts[0].equals("pUdocki")) {
					for (int item = 0; item < 10; item++) {
						if (!parts[item + 1].equals("null")) {
							final String[] toolString = StringSplitter.split(parts[item + 1], "#", -1);
							// For example, "Rod#100#5#7#x" becomes new Tool("Rod", 5, 7, 100,
							// "x"); Weapon, Rope and Stack slots below use the same layout.
							udockiItems[item] = new Tool(toolString[0], Integer.parseInt(toolString[2]), Integer.parseInt(toolString[3]), Integer.parseInt(toolString[1]), toolString[4]);
						} else {
							udockiItems[item] = null;
						}
					}
				}
				if (parts[0].equals("pKatushki")) {
					for (int item = 0; item < 10; item++) {
						if (!parts[item + 1].equals("null")) {
							final String[] weaponString = StringSplitter.split(parts[item + 1], "#", -1);
							katushkiItems[item] = new Weapon(weaponString[0], Integer.parseInt(weaponString[2]), Integer.parseInt(weaponString[3]), Integer.parseInt(weaponString[1]),
									weaponString[4]);
						} else {
							katushkiItems[item] = null;
						}
					}
				}
				if (parts[0].equals("pLeski")) {
					for (int item = 0; item < 10; item++) {
						if (!parts[item + 1].equals("null")) {
							final String[] ropeString = StringSplitter.split(parts[item + 1], "#", -1);
							leskiItems[item] = new Rope(ropeString[0], Integer.parseInt(ropeString[2]), Integer.parseInt(ropeString[3]), Integer.parseInt(ropeString[1]), ropeString[4]);
						} else {
							leskiItems[item] = null;
						}
					}
				}
				if (parts[0].equals("pKruchki")) {
					for (int item = 0; item < 10; item++) {
						if (!parts[item + 1].equals("null")) {
							final String[] stackString = StringSplitter.split(parts[item + 1], "#", -1);
							kruchkiItems[item] = new Stack(stackString[0], Integer.parseInt(stackString[2]), Integer.parseInt(stackString[3]), Integer.parseInt(stackString[1]), stackString[4]);
						} else {
							kruchkiItems[item] = null;
						}
					}
				}
				if (parts[0].equals("pNagivki")) {
					for (int item = 0; item < 10; item++) {
						if (!parts[item + 1].equals("null")) {
							final String[] supplyString = StringSplitter.split(parts[item + 1], "#", -1);
							// Supply slots carry four fields, passed in the order 0, 2, 1, 3, so
							// "Worm#10#3#y" becomes new Supply("Worm", 3, 10, "y").
							nagivkiItems[item] = new Supply(supplyString[0], Integer.parseInt(supplyString[2]), Integer.parseInt(supplyString[1]), supplyString[3]);
						} else {
							nagivkiItems[item] = null;
						}
					}
				}
				// Overwrites the five slots of the existing Bag in place, so a Bag fetched earlier
				// through getCollectSpin sees the new values. Parts 1 to 5 hold the tool, weapon,
				// rope, stack and supply, in the same field layouts as the arrays above.
				if (parts[0].equals("CollectSpin")) {
					if (!parts[1].equals("null")) {
						final String[] toolString = StringSplitter.split(parts[1], "#", -1);

						collectSpin.tools = new Tool(toolString[0], Integer.parseInt(toolString[2]), Integer.parseInt(toolString[3]), Integer.parseInt(toolString[1]), toolString[4]);
					} else {
						collectSpin.tools = null;
					}
					if (!parts[2].equals("null")) {
						final String[] weaponString = StringSplitter.split(parts[2], "#", -1);

						collectSpin.weapons = new Weapon(weaponString[0], Integer.parseInt(weaponString[2]), Integer.parseInt(weaponString[3]), Integer.parseInt(weaponString[1]), weaponString[4]);
					} else {
						collectSpin.weapons = null;
					}
					if (!parts[3].equals("null")) {
						final String[] ropeString = StringSplitter.split(parts[3], "#", -1);
						collectSpin.ropes = new Rope(ropeString[0], Integer.parseInt(ropeString[2]), Integer.parseInt(ropeString[3]), Integer.parseInt(ropeString[1]), ropeString[4]);
					} else {
						collectSpin.ropes = null;
					}
					if (!parts[4].equals("null")) {
						final String[] stackString = StringSplitter.split(parts[4], "#", -1);
						collectSpin.stacks = new Stack(stackString[0], Integer.parseInt(stackString[2]), Integer.parseInt(stackString[3]), Integer.parseInt(stackString[1]), stackString[4]);
					} else {
						collectSpin.stacks = null;
					}
					if (!parts[5].equals("null")) {
						final String[] supplyString = StringSplitter.split(parts[5], "#", -1);
						collectSpin.supplies = new Supply(supplyString[0], Integer.parseInt(supplyString[2]), Integer.parseInt(supplyString[1]), supplyString[3]);
					} else {
						collectSpin.supplies = null;
					}
				}
				// Needs fifty values after the key; item strings are stored as they are, without
				// further splitting.
				if (parts[0].equals("pSadok")) {
					for (int item = 0; item < 50; item++) {
						if (!parts[item + 1].equals("null")) {
							sadokItems[item] = parts[item + 1];
						} else {
							sadokItems[item] = null;
						}
					}
				}
				if (parts[0].equals("Put")) {
					for (int item = 0; item < 10; item++) {
						// Only the Put entry tolerates a short list. Reading past the end throws,
						// the exception is swallowed, and that slot keeps its previous value
						// instead of being cleared.
						try {
							if (!parts[item + 1].equals("null")) {
								putItems[item] = parts[item + 1];
							} else {
								putItems[item] = null;
							}
						} catch (final Exception e) {
						}
					}
				}
				if (parts[0].equals("pSumka")) {
					for (int item = 0; item < 10; item++) {
						if (!parts[item + 1].equals("null")) {
							sumkaItems[item] = parts[item + 1];
						} else {
							sumkaItems[item] = null;
						}
					}
				}
			}
		}
	}

	public static synchronized String[] getSumkaItems() {
		return sumkaItems;
	}

	public static synchronized boolean isEchoLot() {
		return echoLot;
	}

	public static synchronized String getPlayerName() {
		return playerName;
	}

	public static synchronized int getMoney() {
		return money;
	}

	public static synchronized int getExperience() {
		return experience;
	}

	public static synchronized Tool[] getUdockiItems() {
		return udockiItems;
	}

	public static synchronized Weapon[] getKatushkiItems() {
		return katushkiItems;
	}

	public static synchronized Rope[] getLeskiItems() {
		return leskiItems;
	}

	public static synchronized Stack[] getKruchkiItems() {
		return kruchkiItems;
	}

	public static synchronized Supply[] getNagivkiItems() {
		return nagivkiItems;
	}

	public static synchronized Bag getCollectSpin() {
		return collectSpin;
	}

	public static synchronized String[] getSadokItems() {
		return sadokItems;
	}

	public static synchronized String[] getPutItems() {
		return putItems;
	}

	/**
	 * Returns true only when all five Bag slots are set and each item has a non-null name. The
	 * nested getCollectSpin calls take the class lock again, which Java allows for the thread
	 * already holding it.
	 */
	public static synchronized boolean isCollectComplete() {
		if (getCollectSpin().tools != null && getCollectSpin().weapons != null && getCollectSpin().ropes != null && getCollectSpin().stacks != null && getCollectSpin().supplies != null && getCollectSpin().tools.name != null && getCollectSpin().weapons.name != null && getCollectSpin().ropes.name != null && getCollectSpin().stacks.name != null && getCollectSpin().supplies.name != null) { return true; }
		return false;
	}

	public static synchronized Mode getMode() {
		Mode result = Mode.NOTHING;
		if (isCollectComplete()) {
			// The non-short-circuit | evaluates all three comparisons. Any of the three listed
			// stack names gives DONKA, every other complete set gives POPL, and an incomplete set
			// stays NOTHING.
			if (getCollectSpin().stacks.name.equals("Fider") | getCollectSpin().stacks.name.equals("Fider 2") | getCollectSpin().stacks.name.equals("Fider 3")) {
				result = Mode.DONKA;
			} else {
				result = Mode.POPL;
			}
		}
		return result;
	}
}
