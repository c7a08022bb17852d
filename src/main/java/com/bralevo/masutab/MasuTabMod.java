/*
 * Wires the mod into Forge: the constructor registers config and setup listeners, with client
 * config and client setup added only on the client. When a dedicated server starts, it builds a
 * collector and a broadcaster that reference each other. It connects the collector to the proxy
 * bridge when that mod is loaded, and then puts the broadcaster on the Forge event bus. On
 * stopping, it reverses these steps. Both objects live in static fields, so other code reaches
 * them through the getters.
 */
package com.bralevo.masutab;

import com.bralevo.masutab.client.ClientSetup;
import com.bralevo.masutab.config.MasuTabConfig;
import com.bralevo.masutab.network.MasuTabNetwork;
import com.bralevo.masutab.server.LegacyServerConfig;
import com.bralevo.masutab.server.MasuTabCommands;
import com.bralevo.masutab.server.ProxyModBridge;
import com.bralevo.masutab.server.TabDataBroadcaster;
import com.bralevo.masutab.server.TabDataCollector;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(MasuTabMod.MOD_ID)
public class MasuTabMod {
    public static final String MOD_ID = "masutab";
    public static final Logger LOGGER = LogManager.getLogger("MasuTab");

    /**
     * These stay null before a server starts and on integrated or LAN servers, where setup returns
     * early.
     */
    private static TabDataCollector collector;
    private static TabDataBroadcaster broadcaster;

    public MasuTabMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(this::onCommonSetup);
        MinecraftForge.EVENT_BUS.register(this);

        MasuTabConfig.registerCommon();
        // The nested lambda means the client-only classes are only touched on the client
        // distribution, so a dedicated server never loads them.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            MasuTabConfig.registerClient();
            FMLJavaModLoadingContext.get().getModEventBus().addListener(ClientSetup::onClientSetup);
        });
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        // Runs on both sides, so client and server register the same network channel.
        MasuTabNetwork.register();
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Only the dedicated server runs the collector/broadcaster.
        if (!event.getServer().m_6982_()) {
            LOGGER.info("MasuTab server-side disabled on integrated/LAN server");
            return;
        }

        LegacyServerConfig.migrate(event.getServer());
        collector = new TabDataCollector(event.getServer());
        broadcaster = new TabDataBroadcaster(collector);
        // The broadcaster needs the collector to exist first, so the collector only learns of its
        // broadcaster after both are built.
        collector.setBroadcaster(broadcaster);

        // With ProxyMod installed, cross-server player data comes through the bridge.
        if (ModList.get().isLoaded("masucraftproxy")) {
            ProxyModBridge.init(collector);
            LOGGER.info("ProxyMod detected - hooking into cross-server player data");
        } else {
            LOGGER.info("ProxyMod not present - MasuTab will show local players only");
        }

        // Registered last, so it receives events only once wiring and any bridge hookup are done.
        MinecraftForge.EVENT_BUS.register(broadcaster);
        LOGGER.info("MasuTab server initialized");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        MasuTabCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Null checks cover servers where onServerStarting returned early and nothing was created.
        if (broadcaster != null) {
            MinecraftForge.EVENT_BUS.unregister(broadcaster);
        }
        if (collector != null) {
            collector.clear();
        }
        // Called on every stop, including when the bridge was never initialised.
        ProxyModBridge.shutdown();
        LOGGER.info("MasuTab server shut down");
    }

    /**
     * Returns null unless a dedicated server has started.
     */
    public static TabDataCollector getCollector() {
        return collector;
    }

    public static TabDataBroadcaster getBroadcaster() {
        return broadcaster;
    }
}
