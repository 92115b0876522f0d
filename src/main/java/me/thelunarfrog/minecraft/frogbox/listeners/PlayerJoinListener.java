/*
 * When a player joins, reads their saved claim count, falls back to zero with a logged error when
 * the value is unparseable or negative, and tells the player how many mystery boxes they can
 * claim.
 */
package main.java.me.thelunarfrog.minecraft.frogbox.listeners;

import main.java.me.thelunarfrog.minecraft.frogbox.ChatColourManager;
import main.java.me.thelunarfrog.minecraft.frogbox.ConfigurationManager;
import main.java.me.thelunarfrog.minecraft.frogbox.FrogBox;
import main.java.me.thelunarfrog.minecraft.frogbox.PlayerConfigurationManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener extends FrogBox implements ChatColourManager, Listener {
	
	ConfigurationManager cm;
	
	@EventHandler(priority=EventPriority.MONITOR)
	public void onPlayerLogin(PlayerJoinEvent evt){
		
		int ticketCount = 0;
		if(PlayerConfigurationManager.checkExists(evt.getPlayer().getName(), false)){
			try{
				// The stored value becomes text before parsing, so any text that isn't a whole
				// number in int range ends in the catch with the count still 0.
				ticketCount = Integer.parseInt(String.valueOf(PlayerConfigurationManager.getPlayerConfig(evt.getPlayer().getName(), "tickets")));
				if(ticketCount < 0){
					ticketCount = 0;
					// A negative count is reset to 0 first, then sent down the parse-failure path
					// so it is logged the same way.
					throw new NumberFormatException();
				}
			}catch(NumberFormatException e){
				e.printStackTrace();
				severe(evt.getPlayer().getName() + "'s ticket count is saved in an invalid format! It must be between 0 and 2147483647, inclusive.");
			}
		
			// Only exactly 1 takes the singular; 0 reads "boxes".
			String suffix = (ticketCount == 1) ? ("box") : ("boxes");
			evt.getPlayer().sendMessage(igt + gray + "You currently have " + bold + ticketCount + reset + gray + " claimable mystery " + suffix + ".");
		}else{
			// Players with no saved config see 0 without any lookup.
			evt.getPlayer().sendMessage(igt + gray + "You currently have " + bold + "0" + reset + gray + " claimable mystery boxes.");
		}
		
	}
	
	public PlayerJoinListener(ConfigurationManager cm){
		this.cm = cm;
	}
	
	
}
