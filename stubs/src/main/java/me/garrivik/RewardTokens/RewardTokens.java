// Stand-in for the RewardTokens plug-in: keeps each player's balance of tokens, counted in hundredths.
package me.garrivik.RewardTokens;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class RewardTokens extends JavaPlugin {
	private final Map<String, Integer> balances = new HashMap<String, Integer>();

	/**
	 * Converts whole tokens to the hundredths that balances are counted in.
	 */
	public int getTechnicalTokens(int tokens) {
		return tokens * 100;
	}

	public void incrementPlayerTokens(Player player, int technicalTokens) {
		String name = player.getName().toLowerCase();
		int balance = (balances.containsKey(name) ? balances.get(name) : 0) + technicalTokens;
		balances.put(name, balance);
		getServer().getConsoleSender().sendMessage(
				"[RewardTokens] " + player.getName() + " now has " + balance / 100.0 + " Reward Tokens");
	}
}
