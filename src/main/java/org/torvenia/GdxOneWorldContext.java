/*
 * Builds and holds the game's lookup tables, all keyed by short IDs: entity definitions for
 * towers, monsters, bullets and particle effects, particle effect templates, and map definitions.
 * load must run first with an AssetManager. It stores that manager, loads the four particle
 * effects synchronously, queues each texture with mipmaps for later loading, and puts each
 * definition in a fixed-size array slot. It also reads the three map path files at once. After
 * that, game code reads the tables through the getters, and getFont loads its font on first use
 * through the same manager. A network lobby reference is also held here for callers to set and
 * read.
 */
package org.torvenia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import org.torvenia.network.BaseNetworkLobby;
import org.torvenia.processors.BladeEntityProcessor;
import org.torvenia.processors.BulletEntityProcessor;
import org.torvenia.processors.CashPacketEntityProcessor;
import org.torvenia.processors.FactoryTowerEntityProcessor;
import org.torvenia.processors.GunTowerEntityProcessor;
import org.torvenia.processors.MonsterEntityProcessor;
import org.torvenia.processors.ParticleEntityProcessor;
import org.torvenia.processors.RingTowerEntityProcessor;
import org.torvenia.processors.ShipTowerEntityProcessor;
import org.torvenia.processors.ShurikenEntityProcessor;
import org.torvenia.renderers.DefaultBulletRenderer;
import org.torvenia.renderers.DefaultMonsterRenderer;
import org.torvenia.renderers.DefaultParticleRenderer;
import org.torvenia.renderers.DefaultTowerRenderer;
import org.torvenia.renderers.InvisibleRenderer;
import org.torvenia.renderers.WeakTextureReference;

/**
 * All entity IDs declared below share the single mDefs table, so bullets, effects, towers and
 * monsters must never reuse a number; setDefinition throws on a clash while load runs.
 */
public class GdxOneWorldContext {
	/**
	 * Map IDs run 0, 1, 2 and index mMapDefs; MAX_MAP_ID equals the last of them, so counting from
	 * ID_MAP_DEFAULT up to and including MAX_MAP_ID covers each map set in load.
	 */
	public static final short ID_MAP_DEFAULT = 0;
	public static final short ID_MAP_GRASSLAND = ID_MAP_DEFAULT + 1;
	public static final short ID_MAP_ISLANDS = ID_MAP_GRASSLAND + 1;
	
	public static final short MAX_MAP_ID = ID_MAP_ISLANDS;
			
	//bullet definitions
	public static final short ID_BULLET = 0;
	/**
	 * Each ID is one above the previous, so this chain runs from 0 to 13; for example ID_LASER
	 * works out to 8 and ID_INVISIBLE_BULLET to 13.
	 */
	public static final short ID_EXPLOSION = ID_BULLET + 1;
	public static final short ID_BOMB = ID_EXPLOSION + 1;
	public static final short ID_BULLET_SLOW = ID_BOMB + 1;
	public static final short ID_CASH_DROP = ID_BULLET_SLOW + 1;
	public static final short ID_BLADE = ID_CASH_DROP + 1;
	public static final short ID_FIRE_RING_EFFECT = ID_BLADE + 1;
	public static final short ID_ICE_RING_EFFECT = ID_FIRE_RING_EFFECT + 1;
	public static final short ID_LASER = ID_ICE_RING_EFFECT + 1;
	public static final short ID_LASER_PAIR = ID_LASER + 1;
	public static final short ID_SMALL_BLADE_LEFT = ID_LASER_PAIR + 1;
	public static final short ID_SMALL_BLADE_RIGHT = ID_SMALL_BLADE_LEFT + 1;
	public static final short ID_FLAME_EFFECT = ID_SMALL_BLADE_RIGHT + 1;
	public static final short ID_INVISIBLE_BULLET = ID_FLAME_EFFECT + 1;
	/**
	 * Set directly rather than chained, so no constant in this class takes 14.
	 */
	public static final short ID_SMALL_BOMB = 15;
	
	//tower definitions 
	public static final short ID_TOWER_MASCHINE_GUN = 16;
	public static final short ID_TOWER_MASCHINE_GUN_UPDATE_1 = 17;
	public static final short ID_TOWER_MASCHINE_GUN_UPDATE_2 = 18;
	public static final short ID_TOWER_MASCHINE_GUN_UPDATE_3 = 19;
	
	public static final short ID_TOWER_CANNON = 32;
	public static final short ID_TOWER_CANNON_UPDATE_1 = 33;
	public static final short ID_TOWER_CANNON_UPDATE_2 = 34;
	public static final short ID_TOWER_CANNON_UPDATE_3 = 35;
	
	public static final short ID_TOWER_SNIPER = 48;
	public static final short ID_TOWER_SNIPER_UPDATE_1 = 49;
	public static final short ID_TOWER_SNIPER_UPDATE_2 = 50;
	public static final short ID_TOWER_SNIPER_UPDATE_3 = 51;	
	
	public static final short ID_TOWER_FACTORY = 64;
	public static final short ID_TOWER_FACTORY_UPDATE_1 = 65;
	public static final short ID_TOWER_FACTORY_UPDATE_2 = 66;
	public static final short ID_TOWER_FACTORY_UPDATE_3 = 67;
	
	public static final short ID_BLADE_SHOTER = 80;
	public static final short ID_BLADE_SHOTER_UPDATE_1 = 81;
	public static final short ID_BLADE_SHOTER_UPDATE_2 = 82;
	public static final short ID_BLADE_SHOTER_UPDATE_3 = 83;
	public static final short ID_BLADE_SHOTER_UPDATE_4 = 84;
	
	public static final short ID_FIRE_RING = 96;
	public static final short ID_FIRE_RING_UPDATE_1 = 97;
	public static final short ID_FIRE_RING_UPDATE_2 = 98;
	public static final short ID_FIRE_RING_UPDATE_3 = 99;
	
	/**
	 * Numbered 128, above the freezer block's 112 even though it is declared first; declaration
	 * order has no effect on the values.
	 */
	public static final short ID_SUPERMAN = 128;
	public static final short ID_SUPERMAN_UPDATE_1 = 129;
	public static final short ID_SUPERMAN_UPDATE_2 = 130;
	public static final short ID_SUPERMAN_UPDATE_3 = 131;
	public static final short ID_SUPERMAN_UPDATE_4 = 132;
	
	public static final short ID_FREEZER = 112;
	public static final short ID_FREEZER_UPDATE_1 = 113;
	public static final short ID_FREEZER_UPDATE_2 = 114;
	public static final short ID_FREEZER_UPDATE_3 = 115;
	public static final short ID_FREEZER_UPDATE_4 = 116;
	
	public static final short ID_FLAME_THROWER = 144;
	public static final short ID_FLAME_THROWER_UPDATE_1 = 145;
	public static final short ID_FLAME_THROWER_UPDATE_2 = 146;
	public static final short ID_FLAME_THROWER_UPDATE_3 = 147;
	public static final short ID_FLAME_THROWER_UPDATE_4 = 148;
	
	public static final short ID_BOAT = 160;
	public static final short ID_BOAT_UPDATE_1 = 161;
	public static final short ID_BOAT_UPDATE_2 = 162;
	public static final short ID_BOAT_UPDATE_3 = 163;
	public static final short ID_BOAT_UPDATE_4 = 164;

	/**
	 * Lists only the base level of each tower line, never an upgrade. Its order differs from
	 * numeric order: the flame thrower (144) comes before the freezer (112).
	 */
	public static final short[] TOWER_DEFINITIONS = new short[] { ID_TOWER_MASCHINE_GUN, ID_TOWER_CANNON, ID_TOWER_SNIPER, ID_TOWER_FACTORY, ID_BLADE_SHOTER, ID_FIRE_RING, ID_FLAME_THROWER, ID_FREEZER, ID_SUPERMAN, ID_BOAT };
	
	/**
	 * Monster IDs 208 to 211 still fit the 255-slot tables, whose highest usable index is 254.
	 */
	public static final short ID_MONSTER_STANDARD = 208;
	public static final short ID_MONSTER_STANDARD_STRONG = 209;
	public static final short ID_MONSTER_TANK = 210;
	public static final short ID_MONSTER_BOAT = 211;
	
	public static final short[] MONSTER_DEFINITIONS = new short[] { ID_MONSTER_STANDARD, ID_MONSTER_STANDARD_STRONG, ID_MONSTER_TANK, ID_MONSTER_BOAT};
	
	/**
	 * Set by load and used by every later asset call, including getFont; it is null until load
	 * runs.
	 */
	private AssetManager mManager;
	/**
	 * Indexed directly by ID: a negative ID or one of 255 or more throws
	 * ArrayIndexOutOfBoundsException, and an unused slot reads as null.
	 */
	private final EntityDefinition[] mDefs = new EntityDefinition[255];
	private final MapDefinition[] mMapDefs = new MapDefinition[255];
	/**
	 * Holds templates only, filled by setEffect; createParticleEffect hands out copies, so callers
	 * never receive these instances.
	 */
	private final ParticleEffect[] mEffects = new ParticleEffect[255];

	/**
	 * Loaded lazily by getFont and kept after the first call.
	 */
	private BitmapFont mFont;
	private BaseNetworkLobby mLobby;

	public BitmapFont getFont() {
		// The first call blocks until the font file is loaded, because finishLoadingAsset waits
		// for that one asset; later calls return the cached instance. mManager must already be set
		// by load.
		if (mFont == null) {
			mManager.load("skin/font32.fnt", BitmapFont.class);
			mManager.finishLoadingAsset("skin/font32.fnt");
			mFont = mManager.get("skin/font32.fnt");
		}
		
		return mFont;
	}
	
	public BaseNetworkLobby getLobby() {
		return mLobby;
	}
	
	public void setLobby(BaseNetworkLobby l) {
		mLobby = l;
	}
	
	/**
	 * Meant to run once per instance: a second call would reach setDefinition for ID_EXPLOSION
	 * with its slot already filled and throw IllegalStateException.
	 */
	public void load(AssetManager man) {
		mManager = man;

		// Effects load first: setEffect blocks until its file is loaded, and every texture queued
		// before it would load with it, leaving the loading screen nothing to show.
		// Each setEffect also claims the mDefs slot for its ID, so none of these IDs may be passed
		// to setEntity as well.
		setEffect(ID_EXPLOSION, "effects/explosion.txt");
		setEffect(ID_FIRE_RING_EFFECT, "effects/firering.txt");
		setEffect(ID_ICE_RING_EFFECT, "effects/icering.txt");
		setEffect(ID_FLAME_EFFECT, "effects/flame.txt");
	
		// Each tower level is its own definition with its own processor and renderer instances.
		// setUpdate names the ID of the next level, and the top level sets none, which ends the
		// chain, e.g. 16 → 17 → 18 → 19.
		setEntity(ID_TOWER_MASCHINE_GUN, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("maschinepistol/MaschinePistol.png"))).setUpdate(ID_TOWER_MASCHINE_GUN_UPDATE_1).setRateOfFire(1.5f).setPrice(45));
		setEntity(ID_TOWER_MASCHINE_GUN_UPDATE_1, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("maschinepistol/MaschinePistol_U_1.png"))).setRateOfFire(0.5f).setPrice(90).setUpdate(ID_TOWER_MASCHINE_GUN_UPDATE_2));
		setEntity(ID_TOWER_MASCHINE_GUN_UPDATE_2, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("maschinepistol/MaschinePistol_U_2.png"))).setRateOfFire(0.25f).setPrice(120).setUpdate(ID_TOWER_MASCHINE_GUN_UPDATE_3));				
		setEntity(ID_TOWER_MASCHINE_GUN_UPDATE_3, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("maschinepistol/MaschinePistol_U_3.png"))).setRateOfFire(0.1f).setPrice(300));
	
		// Cannon levels fire ID_BOMB, whose definition is registered further down; towers name
		// their bullets here only by short ID.
		setEntity(ID_TOWER_CANNON, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("cannon/Cannon.png"))).setUpdate(ID_TOWER_CANNON_UPDATE_1).setBulletId(ID_BOMB).setDamage(1).setRange(175).setRateOfFire(3).setPrice(150).setStreak(10));
		setEntity(ID_TOWER_CANNON_UPDATE_1, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("cannon/Cannon_U_1.png"))).setUpdate(ID_TOWER_CANNON_UPDATE_2).setBulletId(ID_BOMB).setDamage(1).setRange(250).setRateOfFire(1.5f).setPrice(300).setStreak(10));
		setEntity(ID_TOWER_CANNON_UPDATE_2, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("cannon/Cannon_U_2.png"))).setUpdate(ID_TOWER_CANNON_UPDATE_3).setBulletId(ID_BOMB).setDamage(2).setRange(250).setRateOfFire(1.5f).setDamage(2).setPrice(750).setStreak(15));
		setEntity(ID_TOWER_CANNON_UPDATE_3, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("cannon/Cannon_U_3.png"))).setBulletId(ID_BOMB).setDamage(4).setRange(275).setRateOfFire(1.0f).setDamage(4).setPrice(6000).setStreak(30));
		
		setEntity(ID_TOWER_SNIPER, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("sniper/Sniper.png"))).setUpdate(ID_TOWER_SNIPER_UPDATE_1).setDamage(2).setRateOfFire(3).setRange(400).setPrice(45));
		setEntity(ID_TOWER_SNIPER_UPDATE_1, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("sniper/Sniper_U_1.png"))).setUpdate(ID_TOWER_SNIPER_UPDATE_2).setDamage(4).setRateOfFire(2).setRange(500).setPrice(105));
		setEntity(ID_TOWER_SNIPER_UPDATE_2, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("sniper/Sniper_U_2.png"))).setUpdate(ID_TOWER_SNIPER_UPDATE_3).setDamage(8).setRateOfFire(1.5f).setRange(500).setPrice(150));
		setEntity(ID_TOWER_SNIPER_UPDATE_3, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("sniper/Sniper_U_3.png"))).setDamage(16).setRateOfFire(1).setRange(400).setPrice(600));	
	
		// No bullet ID is set on any factory level, unlike the gun towers above, and all four
		// levels keep range 150 and rate 3 while damage and price change.
		setEntity(ID_TOWER_FACTORY, new TowerDefinition(new FactoryTowerEntityProcessor(), new DefaultTowerRenderer(load("factory/Factory.png"))).setUpdate(ID_TOWER_FACTORY_UPDATE_1).setRange(150).setRateOfFire(3).setDamage(25).setPrice(850));
		setEntity(ID_TOWER_FACTORY_UPDATE_1, new TowerDefinition(new FactoryTowerEntityProcessor(), new DefaultTowerRenderer(load("factory/Factory_U_1.png"))).setUpdate(ID_TOWER_FACTORY_UPDATE_2).setRange(150).setRateOfFire(3).setDamage(37).setPrice(350));
		setEntity(ID_TOWER_FACTORY_UPDATE_2, new TowerDefinition(new FactoryTowerEntityProcessor(), new DefaultTowerRenderer(load("factory/Factory_U_2.png"))).setUpdate(ID_TOWER_FACTORY_UPDATE_3).setRange(150).setRateOfFire(3).setDamage(75).setPrice(1200));
		setEntity(ID_TOWER_FACTORY_UPDATE_3, new TowerDefinition(new FactoryTowerEntityProcessor(), new DefaultTowerRenderer(load("factory/Factory_U_3.png"))).setRange(150).setRateOfFire(3).setDamage(1000).setPrice(14000));
	
		setEntity(ID_BLADE_SHOTER, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("bladeshoter/bladeshoter.png"))).setBulletId(ID_BLADE).setUpdate(ID_BLADE_SHOTER_UPDATE_1).setRange(250).setRateOfFire(3).setDamage(1).setPrice(75).setStreak(3));
		setEntity(ID_BLADE_SHOTER_UPDATE_1, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("bladeshoter/bladeshoter-u-1.png"))).setBulletId(ID_BLADE).setUpdate(ID_BLADE_SHOTER_UPDATE_2).setRange(250).setRateOfFire(2).setDamage(1).setPrice(30).setStreak(3));
		setEntity(ID_BLADE_SHOTER_UPDATE_2, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("bladeshoter/bladeshoter-u-2.png"))).setBulletId(ID_BLADE).setUpdate(ID_BLADE_SHOTER_UPDATE_3).setRange(250).setRateOfFire(2).setDamage(1).setPrice(135).setStreak(7));
		setEntity(ID_BLADE_SHOTER_UPDATE_3, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("bladeshoter/bladeshoter-u-3.png"))).setBulletId(ID_BLADE).setUpdate(ID_BLADE_SHOTER_UPDATE_4).setRange(250).setRateOfFire(0.5f).setDamage(1).setPrice(600).setStreak(7));
		setEntity(ID_BLADE_SHOTER_UPDATE_4, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("bladeshoter/bladeshoter-u-4.png"))).setBulletId(ID_BLADE).setRange(250).setRateOfFire(0.25f).setDamage(1).setPrice(3000).setStreak(14));
	
		// Ring towers use RingTowerEntityProcessor. The top level switches its bullet from
		// ID_BULLET to ID_FIRE_RING_EFFECT, an ID that setEffect registered at the start of load.
		setEntity(ID_FIRE_RING, new TowerDefinition(new RingTowerEntityProcessor(), new DefaultTowerRenderer(load("firering/firering.png"))).setBulletId(ID_BULLET).setUpdate(ID_FIRE_RING_UPDATE_1).setRange(75).setRateOfFire(3).setDamage(1).setPrice(60).setStreak(1));
		setEntity(ID_FIRE_RING_UPDATE_1, new TowerDefinition(new RingTowerEntityProcessor(), new DefaultTowerRenderer(load("firering/firering-u-1.png"))).setBulletId(ID_BULLET).setUpdate(ID_FIRE_RING_UPDATE_2).setRange(75).setRateOfFire(2.0f).setDamage(1).setPrice(95).setStreak(2));
		setEntity(ID_FIRE_RING_UPDATE_2, new TowerDefinition(new RingTowerEntityProcessor(), new DefaultTowerRenderer(load("firering/firering-u-2.png"))).setBulletId(ID_BULLET).setUpdate(ID_FIRE_RING_UPDATE_3).setRange(75).setRateOfFire(1.0f).setDamage(2).setPrice(750).setStreak(3));
		setEntity(ID_FIRE_RING_UPDATE_3, new TowerDefinition(new RingTowerEntityProcessor(), new DefaultTowerRenderer(load("firering/firering-u-3.png"))).setBulletId(ID_FIRE_RING_EFFECT).setRange(75).setRateOfFire(0.5f).setDamage(3).setPrice(1500).setStreak(200));
		
		// The number of IDs given to setBulletId grows with the level: one at the base and first
		// upgrade, two at the second, three at the third and fourth.
		setEntity(ID_SUPERMAN, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("superman/superman.png"))).setBulletId(ID_LASER).setUpdate(ID_SUPERMAN_UPDATE_1).setRange(250).setRateOfFire(0.25f).setDamage(3).setPrice(750).setStreak(1));
		setEntity(ID_SUPERMAN_UPDATE_1, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("superman/superman_u_1.png"))).setBulletId(ID_LASER_PAIR).setUpdate(ID_SUPERMAN_UPDATE_2).setRange(300).setRateOfFire(0.25f).setDamage(6).setPrice(1500).setStreak(2));
		setEntity(ID_SUPERMAN_UPDATE_2, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("superman/superman_u_2.png"))).setBulletId(ID_LASER_PAIR, ID_BLADE).setUpdate(ID_SUPERMAN_UPDATE_3).setRange(300).setRateOfFire(0.25f).setDamage(6).setPrice(9000).setStreak(4));
		setEntity(ID_SUPERMAN_UPDATE_3, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("superman/superman_u_3.png"))).setBulletId(ID_LASER_PAIR, ID_SMALL_BLADE_LEFT, ID_SMALL_BLADE_RIGHT).setUpdate(ID_SUPERMAN_UPDATE_4).setRange(350).setRateOfFire(0.25f).setDamage(6).setPrice(15000).setStreak(8));
		setEntity(ID_SUPERMAN_UPDATE_4, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("superman/superman_u_4.png"))).setBulletId(ID_LASER_PAIR, ID_SMALL_BLADE_LEFT, ID_SMALL_BLADE_RIGHT).setRange(350).setRateOfFire(0.1f).setDamage(6).setPrice(45000).setStreak(8));
		
		// Every freezer level fires the ice ring effect with the same freeze time of 0.88; levels
		// 3 and 4 also call addRadius(5f), and only those two deal damage 1 instead of 0.
		setEntity(ID_FREEZER, new TowerDefinition(new RingTowerEntityProcessor(), new DefaultTowerRenderer(load("freezer/freezer.png"))).setBulletId(ID_ICE_RING_EFFECT).setFreezeTime(0.88f).setUpdate(ID_FREEZER_UPDATE_1).setRange(75).setRateOfFire(3).setDamage(0).setPrice(250).setStreak(10));
		setEntity(ID_FREEZER_UPDATE_1, new TowerDefinition(new RingTowerEntityProcessor(), new DefaultTowerRenderer(load("freezer/freezer-u-1.png"))).setBulletId(ID_ICE_RING_EFFECT).setFreezeTime(0.88f).setUpdate(ID_FREEZER_UPDATE_2).setRange(75).setRateOfFire(2.0f).setDamage(0).setPrice(200).setStreak(10));
		setEntity(ID_FREEZER_UPDATE_2, new TowerDefinition(new RingTowerEntityProcessor(), new DefaultTowerRenderer(load("freezer/freezer-u-2.png"))).setBulletId(ID_ICE_RING_EFFECT).setFreezeTime(0.88f).setUpdate(ID_FREEZER_UPDATE_3).setRange(75).setRateOfFire(1.0f).setDamage(0).setPrice(400).setStreak(20));
		setEntity(ID_FREEZER_UPDATE_3, new TowerDefinition(new RingTowerEntityProcessor(), new DefaultTowerRenderer(load("freezer/freezer-u-3.png"))).setBulletId(ID_ICE_RING_EFFECT).setFreezeTime(0.88f).setUpdate(ID_FREEZER_UPDATE_4).setRange(75).setRateOfFire(1.0f).setDamage(1).setPrice(1650).setStreak(30).addRadius(5f));
		setEntity(ID_FREEZER_UPDATE_4, new TowerDefinition(new RingTowerEntityProcessor(), new DefaultTowerRenderer(load("freezer/freezer-u-4.png"))).setBulletId(ID_ICE_RING_EFFECT).setFreezeTime(0.88f).setRange(100).setRateOfFire(0.7f).setDamage(1).setPrice(2550).setStreak(100).addRadius(5f));
	
		// Each flame thrower level pairs the visible flame effect ID with ID_INVISIBLE_BULLET,
		// whose definition below uses InvisibleRenderer; levels 3 and 4 add ID_BULLET as a third
		// ID.
		setEntity(ID_FLAME_THROWER, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("flamethrower/flamethrower.png"))).setBulletId(ID_FLAME_EFFECT, ID_INVISIBLE_BULLET).setUpdate(ID_FLAME_THROWER_UPDATE_1).setRange(250).setRateOfFire(3).setDamage(1).setPrice(60).setStreak(3));
		setEntity(ID_FLAME_THROWER_UPDATE_1, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("flamethrower/flamethrower-u-1.png"))).setBulletId(ID_FLAME_EFFECT, ID_INVISIBLE_BULLET).setUpdate(ID_FLAME_THROWER_UPDATE_2).setRange(250).setRateOfFire(2.0f).setDamage(2).setPrice(150).setStreak(4));
		setEntity(ID_FLAME_THROWER_UPDATE_2, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("flamethrower/flamethrower-u-2.png"))).setBulletId(ID_FLAME_EFFECT, ID_INVISIBLE_BULLET).setUpdate(ID_FLAME_THROWER_UPDATE_3).setRange(250).setRateOfFire(1.5f).setDamage(3).setPrice(450).setStreak(6));
		setEntity(ID_FLAME_THROWER_UPDATE_3, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("flamethrower/flamethrower-u-3.png"))).setBulletId(ID_FLAME_EFFECT, ID_INVISIBLE_BULLET, ID_BULLET).setUpdate(ID_FLAME_THROWER_UPDATE_4).setRange(250).setRateOfFire(1.0f).setDamage(4).setPrice(4500).setStreak(12));
		setEntity(ID_FLAME_THROWER_UPDATE_4, new TowerDefinition(new GunTowerEntityProcessor(), new DefaultTowerRenderer(load("flamethrower/flamethrower-u-4.png"))).setBulletId(ID_FLAME_EFFECT, ID_INVISIBLE_BULLET, ID_BULLET).setRange(250).setRateOfFire(0.5f).setDamage(4).setPrice(15000).setStreak(24));
	
		// All ship levels call setNeedsWater(true) and setRadius(65). The ShipTowerEntityProcessor
		// argument goes 1, 1, 2, 4, 1 across the five levels, and only the last fires
		// ID_SMALL_BOMB instead of ID_BULLET_SLOW.
		setEntity(ID_BOAT, new TowerDefinition(new ShipTowerEntityProcessor(1), new DefaultTowerRenderer(load("ship/ship.png"))).setBulletId(ID_BULLET_SLOW).setNeedsWater(true).setRadius(65).setUpdate(ID_BOAT_UPDATE_1).setRange(150).setRateOfFire(0.5f).setStreak(2).setPrice(350));
		setEntity(ID_BOAT_UPDATE_1, new TowerDefinition(new ShipTowerEntityProcessor(1), new DefaultTowerRenderer(load("ship/ship_u_1.png"))).setBulletId(ID_BULLET_SLOW).setNeedsWater(true).setRadius(65).setUpdate(ID_BOAT_UPDATE_2).setRange(200).setRateOfFire(0.5f).setStreak(2).setDamage(2).setPrice(400));
		setEntity(ID_BOAT_UPDATE_2, new TowerDefinition(new ShipTowerEntityProcessor(2), new DefaultTowerRenderer(load("ship/ship_u_2.png"))).setBulletId(ID_BULLET_SLOW).setNeedsWater(true).setRadius(65).setUpdate(ID_BOAT_UPDATE_3).setRange(250).setRateOfFire(0.5f).setStreak(2).setDamage(4).setPrice(2000));
		setEntity(ID_BOAT_UPDATE_3, new TowerDefinition(new ShipTowerEntityProcessor(4), new DefaultTowerRenderer(load("ship/ship_u_3.png"))).setBulletId(ID_BULLET_SLOW).setNeedsWater(true).setRadius(65).setUpdate(ID_BOAT_UPDATE_4).setRange(250).setRateOfFire(0.5f).setStreak(4).setDamage(6).setPrice(13500));
		setEntity(ID_BOAT_UPDATE_4, new TowerDefinition(new ShipTowerEntityProcessor(1), new DefaultTowerRenderer(load("ship/ship_u_4.png"))).setBulletId(ID_SMALL_BOMB).setNeedsWater(true).setRadius(65).setRange(300).setRateOfFire(0.35f).setStreak(20).setDamage(8).setPrice(25000));
	
		// Each monster renderer gets one tinted reference to the same texture per layer. In all
		// four monsters the tint count matches the number of values given to setLayers and
		// setLayerSpeed: four each here, three for the strong monster.
		setEntity(ID_MONSTER_STANDARD, new MonsterDefinition(new MonsterEntityProcessor(), new DefaultMonsterRenderer(colored(load("enemies/enemy_white.png"), Color.WHITE), colored(load("enemies/enemy_white.png"), Color.RED), colored(load("enemies/enemy_white.png"), Color.BLUE), colored(load("enemies/enemy_white.png"), Color.GREEN)), 0).setLayers(1, 2, 3, 4).setLayerSpeed(1.0f, 1.2f, 1.4f, 1.6f));
		// setIncludedMonsters receives this context and names only monsters registered on an
		// earlier line: strong lists standard, tank lists strong, and boat lists tank.
		setEntity(ID_MONSTER_STANDARD_STRONG, new MonsterDefinition(new MonsterEntityProcessor(), new DefaultMonsterRenderer(colored(load("enemies/enemy_white.png"), Color.YELLOW), colored(load("enemies/enemy_white.png"), Color.TEAL), colored(load("enemies/enemy_white.png"), Color.BROWN)), 1).setLayers(4, 8, 12).setRadius(25.0f).setLayerSpeed(1.45f, 1.25f, 1.0f).setIncludedMonsters(this, ID_MONSTER_STANDARD, ID_MONSTER_STANDARD));
		setEntity(ID_MONSTER_TANK, new MonsterDefinition(new MonsterEntityProcessor(), new DefaultMonsterRenderer(colored(load("enemies/enemy_tank.png"), Color.WHITE), colored(load("enemies/enemy_tank.png"), Color.RED), colored(load("enemies/enemy_tank.png"), Color.BLUE), colored(load("enemies/enemy_tank.png"), Color.GREEN)), 2).setLayers(12, 24, 36, 44).setHasDirection().setLayerSpeed(1.0f, 1.1f, 1.2f, 1.3f).setIncludedMonsters(this, ID_MONSTER_STANDARD_STRONG, ID_MONSTER_STANDARD_STRONG, ID_MONSTER_STANDARD_STRONG, ID_MONSTER_STANDARD_STRONG));
		setEntity(ID_MONSTER_BOAT, new MonsterDefinition(new MonsterEntityProcessor(), new DefaultMonsterRenderer(colored(load("enemies/enemy_boat.png"), Color.WHITE), colored(load("enemies/enemy_boat.png"), Color.RED), colored(load("enemies/enemy_boat.png"), Color.BLUE), colored(load("enemies/enemy_boat.png"), Color.GREEN)), 3).setLayers(100, 150, 200, 250).setHasDirection().setRadius(40.0f).setLayerSpeed(1.0f, 1.0f, 1.0f, 1.0f).setIncludedMonsters(this, ID_MONSTER_TANK, ID_MONSTER_TANK, ID_MONSTER_TANK, ID_MONSTER_TANK));
		
		// ID_BOMB and ID_SMALL_BOMB use the same processor type and texture path and differ only
		// in radius, 35 versus 18.
		setEntity(ID_BOMB, new BulletDefinition(new BulletEntityProcessor(), new DefaultBulletRenderer(load("cannon/Bomb.png"))).setRadius(35));
		setEntity(ID_SMALL_BOMB, new BulletDefinition(new BulletEntityProcessor(), new DefaultBulletRenderer(load("cannon/Bomb.png"))).setRadius(18));
		// The blade bullet and both small blades below share one texture path but get different
		// processors, radii and velocities.
		setEntity(ID_BLADE, new BulletDefinition(new BladeEntityProcessor(), new DefaultBulletRenderer(load("bladeshoter/blade.png"))).setRadius(25).setVelocity(4500).setHasDirection());
		setEntity(ID_BULLET, new BulletDefinition(new BulletEntityProcessor(), new DefaultBulletRenderer(load("sniper/Bullet.png"))).setRadius(7));
		setEntity(ID_BULLET_SLOW, new BulletDefinition(new BulletEntityProcessor(), new DefaultBulletRenderer(load("sniper/Bullet.png"))).setRadius(7).setVelocity(300));
		setEntity(ID_INVISIBLE_BULLET, new BulletDefinition(new BulletEntityProcessor(), new InvisibleRenderer()).setRadius(15));
		// Cash drops are registered as bullet definitions but run CashPacketEntityProcessor
		// instead of BulletEntityProcessor.
		setEntity(ID_CASH_DROP, new BulletDefinition(new CashPacketEntityProcessor(), new DefaultBulletRenderer(load("factory/cash.png"))).setRadius(35));
		
		setEntity(ID_LASER, new BulletDefinition(new BulletEntityProcessor(), new DefaultBulletRenderer(load("superman/laser.png"))).setRadius(15).setHasDirection());
		setEntity(ID_LASER_PAIR, new BulletDefinition(new BulletEntityProcessor(), new DefaultBulletRenderer(load("superman/laser_pair.png"))).setRadius(15).setHasDirection());
		
		// The two small blades differ only in the sign passed to ShurikenEntityProcessor: -1 for
		// left, 1 for right.
		setEntity(ID_SMALL_BLADE_LEFT, new BulletDefinition(new ShurikenEntityProcessor(-1), new DefaultBulletRenderer(load("bladeshoter/blade.png"))).setRadius(15).setVelocity(3750).setHasDirection());
		setEntity(ID_SMALL_BLADE_RIGHT, new BulletDefinition(new ShurikenEntityProcessor(1), new DefaultBulletRenderer(load("bladeshoter/blade.png"))).setRadius(15).setVelocity(3750).setHasDirection());
		
		// Maps go through setMap, which neither checks nor rejects a reused ID. Each call reads
		// the path file at once but only queues the image. The two numbers go to mapStartMoney and
		// mapRoundFinishedMoney, e.g. 250 and 0 for the default map.
		setMap(ID_MAP_DEFAULT, "map/map.png", "map/map.txt", "YOUR_LEADERBOARD_ID_DEFAULT", 250, 0);
		setMap(ID_MAP_GRASSLAND, "map/map_grass.png", "map/map_grass.txt", "YOUR_LEADERBOARD_ID_GRASSLAND", 200, 100);
		// setMap returns its MapDefinition so a shader can be chained on. ShaderProgram compiles
		// the two classpath shader sources when constructed, which needs the GL context, so load
		// has to run on the rendering thread.
		setMap(ID_MAP_ISLANDS, "map/map_islands_alpha.png", "map/map_islands.txt", "YOUR_LEADERBOARD_ID_ISLANDS", 250, 100).setBackgroundShader(new ShaderProgram(Gdx.files.classpath("org/torvenia/renderers/shader/water.vertex.glsl"), Gdx.files.classpath("org/torvenia/renderers/shader/water.fragment.glsl")));
	}

	/**
	 * Every entity slot is filled through here: a second definition for the same ID throws
	 * IllegalStateException. This is how a clash between a setEffect ID and a setEntity ID is
	 * caught during load.
	 */
	private void setDefinition(short id, EntityDefinition def) {
		if (mDefs[id] != null) {
			throw new IllegalStateException();
		}
		
		mDefs[id] = def;
	}

	/**
	 * True only for the four IDs passed to setEffect in load.
	 */
	public boolean isEffect(short id) {
		return mEffects[id] != null;
	}
	
	/**
	 * Unlike textures, each effect blocks until loaded so its template can be stored at once.
	 * Every effect then gets the same kind of definition, built from ParticleEntityProcessor and
	 * DefaultParticleRenderer.
	 */
	private void setEffect(short id, String name) {
		mManager.load(name, ParticleEffect.class);
		mManager.finishLoadingAsset(name);
		mEffects[id] = mManager.get(name);
		
		setDefinition(id, new EntityDefinition(new ParticleEntityProcessor(), new DefaultParticleRenderer(), 100, false));
	}
	
	/**
	 * Builds a new ParticleEffect from the stored template on each call, so each caller gets its
	 * own instance.
	 */
	public final ParticleEffect createParticleEffect(short e) {
		return new ParticleEffect(mEffects[e]);
	}
	
	/**
	 * Returns null for an ID with no definition; no check is made here, unlike getTowerProcessor
	 * and getTowerRenderer.
	 */
	public final EntityDefinition getDefinition(short e) {
		return mDefs[e];
	}
	
	private void setEntity(short id, EntityDefinition def) {
		setDefinition(id, def);
	}
	
	/**
	 * Returns null for an unused map ID; getMapLeaderboard, getMapTexture and createMap index the
	 * same array without any null check.
	 */
	public final MapDefinition getMapDefinition(short map) {
		return mMapDefs[map];
	}
	
	private MapDefinition setMap(short id, String path, String definitionPath, String leaderboard, int startMoney, int roundFinishedMoney) {
		MapDefinition def = new MapDefinition();
		// MapPath.load parses the whole text of a file read synchronously from internal storage,
		// while the map image on the next line is only queued.
		def.mapPath = MapPath.load(open(definitionPath).readString());
		def.mapImage = load(path);
		def.mapLeaderboard = leaderboard;
		def.mapStartMoney = startMoney;
		def.mapRoundFinishedMoney = roundFinishedMoney;
		
		mMapDefs[id] = def;
		
		return def;
	}
	
	public final String getMapLeaderboard(short map) {
		return mMapDefs[map].mapLeaderboard;
	}
	
	public final TextureRegion getMapTexture(short map) {
		return mMapDefs[map].mapImage.getTextureRegion();
	}

	public final Map createMap(short map, World w) {
		// Builds a new Map for the given world on each call, from the shared stored definition.
		return new Map(w, mMapDefs[map]);
	}
	
	public final IEntityProcessor getTowerProcessor(short tower) {
		// Checks only that the slot is filled, so any registered ID passes, monsters and bullets
		// included, not just towers.
		if (mDefs[tower] == null) {
			throw new IllegalArgumentException("No tower defined for ID: " + tower);
		}
		return mDefs[tower].processor;
	}
	
	public final IEntityRenderer getTowerRenderer(short tower) {
		if (mDefs[tower] == null) {
			throw new IllegalArgumentException("No tower defined for ID: " + tower);
		}
		return mDefs[tower].renderer;
	}

	/**
	 * Takes the asset name from ref and pairs it with the given color in a new reference, so
	 * several tints point at one texture path.
	 */
	private WeakTextureReference colored(WeakTextureReference ref, Color c) {
		return new WeakTextureReference(mManager, ref.getAsset(), c);
	}
	
	/**
	 * Queues the texture with mipmap generation and returns at once. The texture itself exists
	 * only after the manager finishes loading, e.g. through update calls during a loading screen.
	 */
	private WeakTextureReference load(String asset) {
		TextureLoader.TextureParameter par = new TextureLoader.TextureParameter();
		par.genMipMaps = true;
		mManager.load(asset, Texture.class, par);
		return new WeakTextureReference(mManager, asset);
	}
	
	private FileHandle open(String path) {
		// Internal handles resolve against the application's packaged assets and are read-only.
		return Gdx.files.internal(path);
	}
}
