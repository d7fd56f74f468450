/*
 * Runs the game board. It lays out BlockMap's grid on screen, pairs up matching blocks from taps,
 * and applies mine effects. surfaceChanged must run first, because it sizes the map, creates a
 * Block for each cell and calls initBlocks. initCurBlocks rebuilds the drawable list mCurBlocks
 * from the map and is called again whenever the map changes its layout. doTouchEvent selects a
 * block, then asks the map for a path to a second block with the same image; on success it removes
 * the pair, updates the combo, tells the listener and fires any mines. doUpdate ages locks, mines,
 * clouds and the banner.
 */
package com.melmetro.android.game.linkup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

public class BlockContainer extends ViewObject {

	static final String TAG = "BlockContainer"; 
	
	private Linkup mParent;
	private Paint mPaint;
    public BlockMap mMap;
    private Bitmap[] mBitmaps;
    /**
     * Double-size copies of each theme bitmap, made without filtering; null theme slots stay null
     * here.
     */
    private Bitmap[] mScaledBitmaps;
    private int mBlockSize;
    /**
     * Never assigned in this class, so it stays 0 and cells sit edge to edge.
     */
    private int mBlockSpace;
    private int mAlpha;
    private int mSelectedAlpha;
	private Block mSelectedBlock;
	private boolean mWaveBlock;
	private int mWaveBlockIdx;
	private int mX, mY;
	private ArrayList<Block> mCurBlocks;
	private BlockContainerListener mBlockContainerListener;
	private ThemeCache mTheme;
	private Random mRandom;
	private ArrayList<MagicCloud> mCloud;
	private long mCloudAdded;
	private int mWidth, mHeight;
	private long mLastHit;
	/**
	 * Counts pair breaks that come within 2000 ms of the previous break; it goes back to 0
	 * otherwise.
	 */
	private int hit;  // combo counter
	private boolean mShowAd;
	private int mAdX, mAdY;
	private long mShowAdStarted;
	
	interface BlockContainerListener {
		public void onBreakBlock(Vector<Point> path, int count, int bonus, int hit);
		public void onResetBlock();
		public void onSelectBlock();
		public void onBreakMine(int type, ArrayList<Block> blocks);
	}
	public class Block {
		public float x, y;
		public int xIdx, yIdx;
		public Bitmap bitmap;
		public MagicMine mine;
		public boolean locked;
		public long lockedTime; 
		public long beginLocked;
		public float scaledX, scaledY;
	}
	
	BlockContainer(Linkup parent, ThemeCache theme) {
		
		mParent = parent;
		mTheme = theme;
		
		mPaint = new Paint();
		mPaint.setTextSize(32);
		mPaint.setAntiAlias(true);
		
		mCurBlocks = new ArrayList<Block>();
		mRandom = new Random();
		
		mCloud = new ArrayList<MagicCloud>();
		
        mMap = new BlockMap();        
        mBitmaps = mTheme.getBitmaps();
        int l = mBitmaps.length;
		// Taken from the first theme bitmap's width and used as both the width and height of a
		// cell.
		mBlockSize = mBitmaps[0].getWidth();
				
		mScaledBitmaps = new Bitmap[l];
		Bitmap bitmap;
		for (int i = 0; i < l; i++) {
			bitmap = mBitmaps[i];
			if (bitmap == null) continue;
			int w = bitmap.getWidth() * 2;
			int h = bitmap.getHeight() * 2;
			mScaledBitmaps[i] = Bitmap.createScaledBitmap(bitmap, w, h, false);
		}
	}
	
	private void initBlocks() {
		
		mWaveBlock = true;
		mAlpha = 255;
		mWaveBlockIdx = 0;
		mSelectedBlock = null;
		mShowAd = false;
		mCloud.clear();
		
		int n = mBitmaps.length;
		// Map ids run from 1 to n; initCurBlocks turns each id into a bitmap with id - 1, and 0
		// means an empty cell.
		mMap.initRandomContent(n);
				
		for (int y = 1; y <= mMap.mHeight; y++) {
            for (int x = 1; x <= mMap.mWidth; x++) {
            	BlockMap.BlockItem item = mMap.mArray[x][y];
            	if (item.id != 0) {
            		Block block = item.obj;
            		block.locked = false;
            		block.beginLocked = -1;
            		block.mine = null;
            	}
            }
		}		
		initCurBlocks();
	}
	
	/**
	 * Walks the grid row by row. x advances for every cell, empty or not, so each block keeps its
	 * grid position. Example: mX=20 with 40-pixel blocks puts column 3 at 20+2*40=100.
	 */
	private void initCurBlocks() {
		
		Block block;
		int n = 0;
		int x = mX;
        int y = mY;
        mCurBlocks.clear();
        for (int yi = 1; yi <= mMap.mHeight; yi++) {
        	for (int xi = 1; xi <= mMap.mWidth; xi++) {
        		BlockMap.BlockItem item = mMap.mArray[xi][yi];
        		n++;
        		if (item.id != 0) {
        			block = item.obj;
        			block.x = x;
        			block.y = y;
        			block.bitmap = mBitmaps[item.id - 1];
                	// Shifting back by half a bitmap centres a double-size image on the cell:
                	// x=100 with a width of 40 gives 80, which is the left edge of an 80-wide
                	// image centred at 120.
                	block.scaledX = (float)(x - (block.bitmap.getWidth() * 0.5));
                	block.scaledY = (float)(y - (block.bitmap.getHeight() * 0.5));
                    block.xIdx = xi;
                    block.yIdx = yi;
                    mCurBlocks.add(block);
                    
                    // Mines are drawn at their block's position, so they move with it whenever the
                    // layout is rebuilt.
                    if (block.mine != null) {
                    	block.mine.mX = x;
                    	block.mine.mY = y;
                    }
        		}
        		x += mBlockSize + mBlockSpace;
        	}
        	x = mX;
        	y += mBlockSize + mBlockSpace;
        }
	}
	
	public int getCurBlocksCount() {
		return mCurBlocks.size();
	}
	
	@Override
	public void doDraw(Canvas canvas, double elapsed) {

		int size;
		Block block;
		Bitmap bitmap;

		mPaint.setStrokeWidth(0);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAlpha(255);
		
        size = mCurBlocks.size() - 1;
		for (int i = 0; i <= size; i++) {
			block = mCurBlocks.get(i);
			bitmap = block.bitmap;
			float x, y;
            
			if (mWaveBlock) {
				x = block.scaledX;
				y = block.scaledY;
			} else {
				mPaint.setAlpha(255);
				x = block.x;
				y = block.y;
                canvas.drawBitmap(bitmap, x, y, mPaint);
			}
			
            if (block.mine != null) {
            	block.mine.doDraw(canvas, elapsed);
            }
            
            // lockedTime, set in doUpdate, counts down in the block's bottom-right corner: below
            // 1000 shows 5, 1000 to 1999 shows 4, and so on, and 4000 or more shows 1. doUpdate
            // unlocks the block after 5000.
            if (block.locked){
            	float x2, y2;
            	x2 = x + mBlockSize;
            	y2 = y + mBlockSize;
                mPaint.setARGB(128, 0x00, 0x00, 0x00);
                canvas.drawRect(x, y, x2, y2, mPaint);
                mPaint.setARGB(128, 0xff, 0xff, 0xff);
                mPaint.setTextSize(24);
                x2 -= 13;
                y2 -= 1;
                if (block.lockedTime < 1000) {
                	canvas.drawText("5", x2, y2, mPaint);
                } else if (block.lockedTime < 2000) {
                	canvas.drawText("4", x2, y2, mPaint);
                } else if (block.lockedTime < 3000) {
                	canvas.drawText("3", x2, y2, mPaint);
                } else if (block.lockedTime < 4000) {
                	canvas.drawText("2", x2, y2, mPaint);
                } else {
                	canvas.drawText("1", x2, y2, mPaint);
                }
            }
		}
		// Four nested outlines, each one less opaque (alpha -8, -16 and -32), make the selection
		// glow. The alpha falls by 128*elapsed+1 each frame and jumps back to 255 at 128 or below;
		// for example, 255 with elapsed 0.5 becomes 190.
		if (mSelectedBlock != null) {
			mPaint.setARGB(mSelectedAlpha, 0xff, 0xff, 0xff);
			float x = mSelectedBlock.x;
			float y = mSelectedBlock.y;
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(x - 1, y - 1, x + mBlockSize + 1, y + mBlockSize + 1, mPaint);
			mPaint.setARGB(mSelectedAlpha - 8, 0xff, 0xff, 0xff);
			canvas.drawRect(x - 2, y - 2, x + mBlockSize + 2, y + mBlockSize + 2, mPaint);
			mPaint.setARGB(mSelectedAlpha - 16, 0xff, 0xff, 0xff);
			canvas.drawRect(x - 3, y - 3, x + mBlockSize + 3, y + mBlockSize + 3, mPaint);
			mPaint.setARGB(mSelectedAlpha - 32, 0xff, 0xff, 0xff);
			canvas.drawRect(x - 4, y - 4, x + mBlockSize + 4, y + mBlockSize + 4, mPaint);
			mSelectedAlpha -= (int) (128 * elapsed) + 1;
			if (mSelectedAlpha <= 128) mSelectedAlpha = 255;
		}
		
        size = mCloud.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
            	MagicCloud cloud = mCloud.get(i);
        		cloud.doDraw(canvas, elapsed);
            }
        }
        
        if (mShowAd) {
        	ColorText.drawText(canvas, mPaint, "www.gamestudio.example", mAdX, mAdY, 0xffCC0000, 0xffffffff);
        }
	}

	@Override
	public void surfaceChanged(int width, int height) {
		
		if (mWidth != width || mHeight != height) {	
			mWidth = width;
			mHeight = height;
			// Leaves two columns and three rows of blocks as margin, and drops a row if the cell
			// count is odd so that every block can have a pair. Example: 440x800 with 40-pixel
			// blocks gives 9x17=153, which is odd, so h becomes 16.
			int w = width  / mBlockSize - 2;
			int h = height / mBlockSize - 3;
			if ((w * h) % 2 != 0) h -= 1;
			mMap.setSize(w, h);
			for (h = 1; h <= mMap.mHeight; h++) {
				for (w = 1; w <= mMap.mWidth; w++) {
					// New Block objects are made only when the size changes; otherwise initBlocks
					// reuses the existing ones.
					mMap.mArray[w][h].obj = new Block();
				}
			}
	        // The grid is centred horizontally, and three quarters of the spare vertical space
	        // goes above it.
	        mY = (int) ((height - mMap.mHeight * (mBlockSize + mBlockSpace)) * 0.75);
	        mX = (width - mMap.mWidth * (mBlockSize + mBlockSpace)) / 2;
	        initBlocks();
		} else {
			initBlocks();
		} 
	}

	@Override
	public boolean doTouchEvent(MotionEvent event) {
		
		// Only a press acts; every other action is consumed without effect.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return true;
		} else {
			float x = event.getX(); 
			float y = event.getY();
			Block block;
			// Hit-tests the blocks and handles only the first one under the finger. A locked block
			// swallows the tap and leaves the selection as it was.
			for (int i = mCurBlocks.size() - 1; i >= 0; i--) {
				block = mCurBlocks.get(i);
				if (x >= block.x && y >= block.y
						&& x <= block.x + mBlockSize && y <= block.y + mBlockSize) {
					
					if (block.locked) return true;
					
					// Blocks match when they share a bitmap, which means they have the same map
					// id.
					if (mSelectedBlock != null 
							&& mSelectedBlock.bitmap == block.bitmap) {

						// Look for a connecting path between the two blocks.
						Vector<Point> path = mMap.findPath(block.xIdx, block.yIdx, mSelectedBlock.xIdx, mSelectedBlock.yIdx);
						if (path != null) {	
							int prevX = -1;
							int prevY = -1;
							// length sums the axis-aligned segment lengths in grid steps and is
							// passed on as the bonus.
							int length = 0;
							int s = mBlockSize / 2;							
							// Walks the path from its end. Each straight step adds its grid
							// distance to length, so the points (2,3), (2,1), (5,1) give 2+3=5.
							// Each point is then rewritten in place as the pixel centre of its
							// cell.
							for (int j = path.size() - 1; j >= 0; j--) {
								Point p = path.get(j);	
								if (prevX > -1) {
									if (p.x == prevX) {
										if (p.y > prevY) {
											length += p.y - prevY;
										} else {
											length += prevY - p.y;
										}
									} else if (p.y == prevY) {
										if (p.x > prevX) {
											length += p.x - prevX;
										} else {
											length += prevX - p.x;
										}
									}
								}
								prevX = p.x;
								prevY = p.y;
								
								p.x = mX + (p.x - 1) * (mBlockSpace + mBlockSize) + s;
								p.y = mY + (p.y - 1) * (mBlockSpace + mBlockSize) + s; 
							}
							// Removed from the list first; if the map re-sorts during removal,
							// initCurBlocks rebuilds the whole list further down.
							mCurBlocks.remove(block);
							mCurBlocks.remove(mSelectedBlock);
							
					
							mMap.removePair(block.xIdx, block.yIdx, mSelectedBlock.xIdx, mSelectedBlock.yIdx);

				        	long now = System.currentTimeMillis();
				        	// A first break (mLastHit still 0) or a gap over 2000 ms resets the
				        	// combo. Breaks at 1000 and 2500 give hit=1, and the next one at 5000
				        	// resets it to 0.
				        	if (mLastHit > 0 && now - mLastHit <= 2000) {
				        		hit++;
				        	} else {
				        		hit = 0;
				        	}
				        	mLastHit = now;
				        	
							if (mBlockContainerListener != null) {
								mBlockContainerListener.onBreakBlock(path, mCurBlocks.size(), length, hit);
							}
							
							if (mCurBlocks.size() < 0) return true;

							// a mine might exist
							if (block.mine != null) {
								turnOnMine(block);
								block.mine = null;
							}
							if (mSelectedBlock.mine != null) {
								turnOnMine(mSelectedBlock);
								mSelectedBlock.mine = null;
							}
														
							if (mMap.resorted) {
								initCurBlocks();
							}
							
							// When no pair can still connect, the listener is told and the map is
							// reshuffled and laid out again.
							if (mMap.isDeadLink()) {
								if (mBlockContainerListener != null) {
									mBlockContainerListener.onResetBlock();
								}
								resetAll();
							} 
						} else {
							// no connecting path.
							mBlockContainerListener.onBreakBlock(null, mCurBlocks.size(), -1, 0);
						}
						// The selection clears after any second tap on a block with the same
						// image, whether or not a path was found.
						mSelectedBlock = null;
					} else {
						// Tapping a block with a different image moves the selection there and
						// restarts the glow at full strength.
						mSelectedBlock = block;
						mSelectedAlpha = 255;
						if (mBlockContainerListener != null) {
							mBlockContainerListener.onSelectBlock();
						}
					}
					return true;
				}
			}
			return false;
		}
	}
	
	public void setBlockContainerListener(BlockContainerListener listener) {
		this.mBlockContainerListener = listener;
	}
	
	public void resetAll() {
		mMap.resetAll();
		initCurBlocks();
	}
	
	/**
	 * Returns one connectable path from the map, converted in place to pixel cell centres, or null
	 * if there is none.
	 */
	public Vector<Point> getHint() {
		Vector<Point> path = mMap.findOnePath();
		if (path != null) {
			int s = mBlockSize / 2;
			for (int i = path.size() - 1; i >= 0; i--) {
				Point p = path.get(i);	
				p.x = mX + (p.x - 1) * (mBlockSpace + mBlockSize) + s;
				p.y = mY + (p.y - 1) * (mBlockSpace + mBlockSize) + s; 
			}			
		}
		return path;
	}
	
	// remove twins.
	public Vector<Point> removeTwins() {
		// The same grid-to-pixel conversion as in doTouchEvent; the list is always rebuilt at the
		// end because a pair has gone.
		Vector<Point> path = mMap.removeRandomPair();
		if (path != null) {
			int s = mBlockSize / 2;
			for (int i = path.size() - 1; i >= 0; i--) {
				Point p = path.get(i);	
				p.x = mX + (p.x - 1) * (mBlockSpace + mBlockSize) + s;
				p.y = mY + (p.y - 1) * (mBlockSpace + mBlockSize) + s; 
			}		
		}
		if (mMap.isDeadLink()) {
			if (mBlockContainerListener != null) {
				mBlockContainerListener.onResetBlock();
			}
			resetAll();
		}    
		
		initCurBlocks();
		return path;
	}
	
	private void turnOnMine(Block targetBlock) {
		
		ArrayList<Block> affectedBlocks = null;
		
		int size;
		Block dest;
		
		switch (targetBlock.mine.mType) {
		case LinkupConfig.MINE_TYPE_BOMB: 
	    	// Crash.
			affectedBlocks = mMap.bombBlock(targetBlock.xIdx, targetBlock.yIdx);
			if (affectedBlocks != null && affectedBlocks.size() > 0) {
				if (mMap.resorted) {
					initCurBlocks();
				} else {
					size = affectedBlocks.size();
					for (int i = 0; i < size; i++) {
						dest = affectedBlocks.get(i);
						mCurBlocks.remove(dest);
					}
				}
			}
			break;
		case LinkupConfig.MINE_TYPE_LOCK:
			// Locked.
			affectedBlocks = mMap.lockBlock(targetBlock.xIdx, targetBlock.yIdx);
			size = affectedBlocks.size();
			if (affectedBlocks != null && size > 0) {
				for (int i = 0; i < size; i++) {
					dest = affectedBlocks.get(i);
					dest.locked = true;
					// -1 tells doUpdate to stamp the lock start with its next tickCount.
					dest.beginLocked = -1;
				}
			}
			break;
		case LinkupConfig.MINE_TYPE_RISE:
			// Add a new pair.
        	mMap.addRandomPair();
        	initCurBlocks();
			break;
		case LinkupConfig.MINE_TYPE_BLOCK:
			{	// Magic cloud. 
				// dir is 1 or 2. Ten clouds appear at random points; mCloudAdded = -1 makes
				// doUpdate stamp the start time, and the clouds are cleared 10000 ticks later.
				int dir = mRandom.nextInt(2) + 1;
				MagicCloud cloud;
				for (int i = 0; i < 10; i++) {
					cloud = new MagicCloud(mParent, mWidth, mHeight, dir, -1);
					mCloud.add(cloud);
					cloud.mX = mRandom.nextInt(mWidth);
		        	cloud.mY = mRandom.nextInt(mHeight);
				}
				mCloudAdded = -1;
			}
			break;
		case LinkupConfig.MINE_TYPE_AD: 
			// Show ads
			if (!mShowAd) {
				mAdX = mRandom.nextInt(mWidth / 4);
				mAdY = mRandom.nextInt(mHeight);
	        	mShowAdStarted = -1;
	        	mShowAd = true;
			}
			break;
		}
        if (mBlockContainerListener != null) {
        	// affectedBlocks is null for the rise, cloud and banner mines.
        	mBlockContainerListener.onBreakMine(targetBlock.mine.mType, affectedBlocks);
        }		
	}
	
    /**
     * Picks one random block. If it already has a mine or is locked, no mine is added and no other
     * block is tried. The mine is given 10000 as its last argument.
     */
    public void addMine(int trouble) {
		
        if (trouble == LinkupConfig.MINE_TYPE_NONE) return;

        if (mCurBlocks.size() > 0) {
        	int id = mRandom.nextInt(mCurBlocks.size());
        	Block block = mCurBlocks.get(id);
        	if (block.mine == null && block.locked == false) {
        		block.mine = new MagicMine(mParent, trouble, block,
        				block.x, block.y, 10000);
        	}
        }
    }
	
	@Override
	public void doUpdate(long tickCount, double elapsed) {
		
		if (mShowAd) {
			// -1 is replaced by the first tick seen; the banner hides once more than 3000 ticks
			// have passed.
			if (mShowAdStarted < 0) {
				mShowAdStarted = tickCount;
			}
			if ((tickCount - mShowAdStarted) > 3000) {
				mShowAd = false;
			}
		}
		
		int e = mCurBlocks.size() - 1;
		Block block; 
		for (int i = 0; i <= e; i++) {
			block = mCurBlocks.get(i);
			// The counter advances once per block, so the wave flag clears during the first update
			// that walks the whole list.
			if (mWaveBlock) {
				mWaveBlockIdx++;
				mAlpha--;
				if (mWaveBlockIdx > e) {
					mWaveBlock = false;
				}
			}
			
			// update mine...
			if (block.mine != null) {
				block.mine.doUpdate(tickCount, elapsed);
				if (block.mine.status == GONE) block.mine = null;
			}
			
			// update lock status
			if (block.locked) {
				if (block.beginLocked == -1) block.beginLocked = tickCount;
				block.lockedTime = tickCount - block.beginLocked;
				if (block.lockedTime > 5000) {
					block.locked = false;
					block.beginLocked = -1;
				}
			}
		}
		
		// Clouds only move once their start is stamped; they are all dropped 10000 ticks later.
		if (mCloudAdded == -1) mCloudAdded = tickCount;
		
        int size = mCloud.size();
        if (size > 0 && mCloudAdded > 0) {
            for (int i = 0; i < size; i++) {
            	MagicCloud cloud = mCloud.get(i);
        		cloud.doUpdate(tickCount, elapsed);
            }
            if ((tickCount - mCloudAdded) > 10000) {
            	mCloud.clear();
            }
        }
	}
}
