// Stand-in for the Bukkit API.
package org.bukkit.event.hanging;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class HangingBreakByEntityEvent extends Event {
    private final Entity remover;

    /**
     * Holds no hanging entity or removal cause, unlike Bukkit's event.
     */
    public HangingBreakByEntityEvent(Entity remover) { this.remover = remover; }

    public Entity getRemover() { return remover; }
}
