/*
 * Scores a poker hand by combining the best combination already held with the chance of completing
 * each better combination from the cards still to come, and also stores, draws, compares and
 * serializes the hand. calculate merges the hand's cards with the other known cards into the
 * static allRanks/allSuits, sorts them and counts unseen cards per suit and rank, then walks nine
 * categories; for each candidate it asks countHands, which uses fillCounts and choose, for a
 * chance scaled so that 32 means already held. The score ladder steps by stepSize per candidate
 * and by stepOffset per category, both taken from PokerTable.stageIndex. The static scratch arrays
 * and step values are shared by every Hand, so each calculate call overwrites them. compareTo
 * relies on the category, ranks and kickers that calculate leaves behind.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Hand {
	/**
	 * Gap between neighbouring cards in draw, also used in the right-anchor shift.
	 */
	public static byte spacing;
		
	/**
	 * Static, so it is shared by all hands; calculate resets it on each call, and at stage 0 both
	 * steps are zero, so npVal and value stay 0 for the whole evaluation.
	 */
	public static int stepSize=0;//score step between neighbouring ranks
	public static int stepOffset=0;//score gap added before each category
	/**
	 * Indexed with stageIndex-1, so stage 1 uses 5 and 300 and stage 3 uses 13 and 305; stageIndex
	 * must stay within 0..3.
	 */
	public static short[] stepSizes=new short[]{5,9,13};//step sizes per stage
	public static short[] stepOffsets=new short[]{300,302,305};//category offsets per stage
	
	/**
	 * Stays null with the no-argument constructor, so card methods need another constructor or
	 * read first.
	 */
	public Vector cards;
	/**
	 * Kept in step by the constructors, addCard, clearCards and read; setCard replaces in place
	 * and leaves it unchanged; calculate and draw loop to this count, not to cards.size().
	 */
	public int cardCount;
	
	/**
	 * Set by calculate: npVal*32 for the last combination already held, plus npVal*count for every
	 * later candidate not yet held.
	 */
	public long value;
	
	public byte category;//hand category (0 high card .. 9 royal flush)
	public byte primaryRank;//base rank for combination (high card, kicker, pair, trips)
	public byte secondaryRank;//second pair rank, full house pair rank, or suit for flushes
	
	/**
	 * Up to five ranks chosen by calculate: the combination's cards first, then kickers from high
	 * to low; compareTo reads kickers from here.
	 */
	public byte[] ranks;
	public byte[] suits;//suit of each card in ranks
	
	/**
	 * Built from PokerGameCanvas.whiteTexts; write does not store it.
	 */
	public String description;
	
	/**
	 * Unseen cards per suit and per rank, filled by calculate and read by fillCounts and
	 * countHands during the same call.
	 */
	private static byte[] suitsLeft=new byte[4];
	private static byte[] ranksLeft=new byte[13];
	
	/**
	 * Own and other known cards as parallel arrays, sorted by rank from high to low, so
	 * allSuits[i] is the suit of allRanks[i].
	 */
	private static byte[] allSuits;
	private static byte[] allRanks;
	
	/**
	 * Category -1 marks an unevaluated hand, which compareTo ranks below any high card.
	 */
	public Hand() {
		category=-1;
		primaryRank=-1;
		secondaryRank=-1;
	}
	/**
	 * capacity only sizes the Vector at first; addCard grows it beyond that.
	 */
	public Hand(int capacity) {
		cardCount=0;
		cards=new Vector(capacity);
		category=-1;
		primaryRank=-1;
		secondaryRank=-1;
	}
	/**
	 * Copies the card references in order; the Vector grows if firstCards is longer than capacity.
	 */
	public Hand(Card[] firstCards, int capacity) {
		cardCount=firstCards.length;
		cards=new Vector(capacity);
		for(int i=0;i!=cardCount;i++) {
			cards.addElement(firstCards[i]);
		}
		category=-1;
		primaryRank=-1;
		secondaryRank=-1;
	}
	
	/**
	 * oppCards are the other known cards, skipCards the number of cards still to come and deckSize
	 * the number of unseen cards; value, category, ranks, suits and description are rebuilt here.
	 */
	public void calculate(Card[] oppCards, int skipCards, int deckSize, boolean onlyFaceUp) {//main function to determine how good this hand is
		if(PokerTable.stageIndex==0) {
			Hand.stepSize=0;
			Hand.stepOffset=0;
		} else {
			Hand.stepSize=Hand.stepSizes[PokerTable.stageIndex-1];
			Hand.stepOffset=Hand.stepOffsets[PokerTable.stageIndex-1];
		}
		
		this.value=0;
		
		int handSize=this.cardCount;
		// Counts the face-up cards; the first handSize entries of cards, in stored order, are then
		// used.
		if(onlyFaceUp) {
			handSize=0;
			for(int j=0;j!=this.cardCount;j++) {//only face-down cards counted
				if(((Card)this.cards.elementAt(j)).faceUp) {
					handSize++;
				}
			}
		}
		
		allSuits=new byte[handSize+oppCards.length];
		allRanks=new byte[handSize+oppCards.length];
	
		// At most five cards are kept, e.g. 2 own plus 5 others gives 7 known cards but five
		// slots.
		int rangeSize=allSuits.length;
		if(rangeSize>5) {
			rangeSize=5;
		}
		
		this.ranks=new byte[rangeSize];
		this.suits=new byte[rangeSize];
		
		for(int i=0;i!=handSize;i++) {
			allSuits[i]=((Card)this.cards.elementAt(i)).suit;
			allRanks[i]=((Card)this.cards.elementAt(i)).rank;
		}
		for(int i=0;i!=oppCards.length;i++) {
			allSuits[handSize+i]=oppCards[i].suit;
			allRanks[handSize+i]=oppCards[i].rank;
		}
		
		//simple sorting method
		//sort hand with highest rank first
		for(int i=0;i!=allRanks.length;i++) {
			for(int j=0;j!=allRanks.length-1;j++) {
				if(allRanks[j]<allRanks[j+1]) {//move higher rank card towards the front
					// The suit swaps with its rank so the two arrays stay paired.
					byte newRank=allRanks[j];
					byte newSuit=allSuits[j];
					allRanks[j]=allRanks[j+1];
					allSuits[j]=allSuits[j+1];
					allRanks[j+1]=newRank;
					allSuits[j+1]=newSuit;
				}
			}
		}
		
		for(int i=0;i!=4;i++) {
			suitsLeft[i]=13;//cards of each suit left in the deck
		}
	
		for(int j=0;j!=13;j++) {
			ranksLeft[j]=4;//cards of each rank left in the deck
		}
	
		// Suits must be 0..3 and ranks 0..12, as they index these counters.
		for(int i=0;i!=allSuits.length;i++) {//remove known cards from the counts
			suitsLeft[allSuits[i]]--;
		}
		for(int i=0;i!=allRanks.length;i++) {
			ranksLeft[allRanks[i]]--;
		}
		
		long npVal=0;
		
		byte[] besideRanks=new byte[6];
		byte[] mainRanks=new byte[6];
		
		int n=deckSize;
		
		// kmax is a falling product, e.g. deckSize 47 and two cards to come give 47*46=2162; zero
		// cards to come give 1.
		int k=skipCards;//cards still to come
		int kmax=1;
		for(int i=0;i!=k;i++) {
			kmax*=n;//ordered ways to draw the remaining cards from the deck
			n--;
		}
		
		// Each later category adds stepOffset on top of the previous one's last score, so its
		// candidates always score higher; a held candidate resets value, so the last held
		// candidate, the highest category and rank, ends up in the fields.
		for(int i=0;i<9;i++) {
			for(int j=0;j!=6;j++) {
				besideRanks[j]=0;//clear arrays
			}
			for(int j=0;j!=6;j++) {
				mainRanks[j]=0;
			}
			
			if(i==0) {//high card
				this.primaryRank=-1;
				for(byte j=0;j!=13;j++) {
					npVal+=this.stepSize;
					
					// At stage 1 an ace (rank 12) is reached after 13 steps, so value is
					// 13*5*32=2080.
					if(j==allRanks[0]) {//best high card - always the first one after sorting
						this.primaryRank=j;
						
						this.value=npVal*32;
						for(int k0=0;k0!=this.ranks.length;k0++) {
							this.ranks[k0]=allRanks[k0];
							this.suits[k0]=allSuits[k0];
						}
					}
				}
				this.category=0;//high card
				this.secondaryRank=-1;
				StringBuffer buffer=new StringBuffer();
				// Ranks below 9 print as rank+2, e.g. rank 8 as 10; ranks 9 to 12 use
				// whiteTexts[57..60].
				buffer.append(PokerGameCanvas.whiteTexts[5+i]+" ("+PokerGameCanvas.whiteTexts[15+primaryRank]+", ");
				for(int f0=1;f0!=this.ranks.length;f0++) {
					if(this.ranks[f0]<9) {
						buffer.append(this.ranks[f0]+2);
					} else {
						buffer.append(PokerGameCanvas.whiteTexts[57+(this.ranks[f0]-9)]);
					}
					if(f0<this.ranks.length-1) {
						buffer.append(",");
					}
				}
				buffer.append(")");
				description=buffer.toString();
			} else if(i==1) {//pair
				// At stage 1 high card leaves npVal at 65, so a pair of rank 0 scores 365 and each
				// rank adds 5, up to 425 for rank 12.
				npVal+=this.stepOffset;

				besideRanks[0]=2;
				for(byte iR=0;iR<13;iR++) {//any face can be paired
					mainRanks[0]=iR;
					// count is 32 when the pair is already held and otherwise the scaled chance of
					// drawing it.
					int count=countHands(besideRanks,mainRanks,skipCards,deckSize,kmax,false);
					
					
					// Ranks rise, so a second held pair overwrites the first and the higher pair
					// remains.
					if(count==32) {
						this.category=1;
						this.primaryRank=iR;
						this.secondaryRank=-1;
						this.ranks[0]=iR;
						this.ranks[1]=iR;

						// f1 places the pair's suits at slots 0 and 1; f2 fills kickers from slot
						// 2 in sorted order, skipping the pair rank.
						int f1=0;
						int f2=2;
						for(int j0=0;j0!=this.allRanks.length;j0++) {
							if(this.allRanks[j0]!=iR) {
								if(f2<this.ranks.length) {
									this.ranks[f2]=allRanks[j0];
									this.suits[f2]=allSuits[j0];
									f2++;
								}
							} else {
								this.suits[f1]=allSuits[j0];
								f1++;
							}
						}//result list gives best pair at [0] and [1], and others by face value
						// Replaces the sum so far, dropping the chance added for lower candidates.
						this.value=npVal*32;
						StringBuffer buffer=new StringBuffer();
						buffer.append(PokerGameCanvas.whiteTexts[5+i]+" ("+PokerGameCanvas.whiteTexts[36+primaryRank]);
						if(this.ranks.length>2) {
							buffer.append(", ");
							for(int j0=2;j0!=this.ranks.length;j0++) {
								if(this.ranks[j0]<9) {
									buffer.append(this.ranks[j0]+2);
								} else {
									buffer.append(PokerGameCanvas.whiteTexts[57+(this.ranks[j0]-9)]);
								}
								if(j0<this.ranks.length-1) {
									buffer.append(",");
								}
							}
						}
						buffer.append(")");
						description=buffer.toString();
					} else {
						this.value+=npVal*count;
					}
					npVal+=this.stepSize;
				}
				// Undoes the last step so the next category starts exactly stepOffset above this
				// category's top candidate.
				npVal-=this.stepSize;
			} else if(i==2) {//two pairs
				npVal+=this.stepOffset;

				besideRanks[0]=2;
				besideRanks[1]=2;
				// Only combinations with jk below ij are tried, 78 in all; the last held one has
				// the highest upper pair and then the highest lower pair.
				for(byte ij=0;ij<13;ij++) {//pair1-face
					for(byte jk=0;jk<13;jk++) {//pair2-face
						if(jk==ij) {//can't have equal pairs
							continue;
						}
						if(jk>ij) {//avoid double-checking of combinations
							break;
						}
						mainRanks[0]=ij;
						mainRanks[1]=jk;

						int count;
						count=countHands(besideRanks,mainRanks,skipCards,deckSize,kmax,false);
						
						if(count==32) {
							this.category=2;
							this.primaryRank=ij;
							this.secondaryRank=jk;

							this.ranks[0]=ij;
							this.ranks[1]=ij;
							this.ranks[2]=jk;
							this.ranks[3]=jk;

							// Kickers start at slot 4 and skip both pair ranks.
							int k1=4;
							for(int iRank=0;iRank!=this.allRanks.length;iRank++) {
								if(k1==this.ranks.length) {
									break;
								}
								if((this.allRanks[iRank]!=ij)&&(this.allRanks[iRank]!=jk)) {
	
									this.ranks[k1]=this.allRanks[iRank];
									this.suits[k1]=this.allSuits[iRank];
									k1++;
								}
							}
							// The upper pair's suits go to slots 0 and 1, the lower pair's to 2
							// and 3, capped by suits.length.
							int f3=0;
							int gk=2;
							for(int k0f=0;k0f!=this.allRanks.length;k0f++) {//suits
								if(this.allRanks[k0f]==ij) {
									this.suits[f3]=this.allSuits[k0f];
									f3++;
								} else if(allRanks[k0f]==jk) {
									if(gk<this.suits.length) {
										this.suits[gk]=this.allSuits[k0f];
										gk++;
									}
								}
							}//result list gives 2 best pairs at [0], [1], [2], [3], and others by face value
							StringBuffer buffer=new StringBuffer();
							buffer.append(PokerGameCanvas.whiteTexts[5+i]+" ("+PokerGameCanvas.whiteTexts[36+this.primaryRank]+", "+PokerGameCanvas.whiteTexts[36+this.secondaryRank]);
							if(this.ranks.length>4) {
								buffer.append(", ");
								for(int j0=4;j0!=this.ranks.length;j0++) {
									if(this.ranks[j0]<9) {
										buffer.append(this.ranks[j0]+2);
									} else {
										buffer.append(PokerGameCanvas.whiteTexts[57+(this.ranks[j0]-9)]);
									}
									if(j0<this.ranks.length-1) {
										buffer.append(",");
									}
								}	
							}
							buffer.append(")");
							this.description=buffer.toString();
							this.value=npVal*32;
						} else {
							value+=npVal*count;
						}
						npVal+=this.stepSize;
					}
				}
				npVal-=this.stepSize;
			} else if(i==3) {//trips
				npVal+=this.stepOffset;

				besideRanks[0]=3;
				for(byte iR=0;iR<13;iR++) {
					mainRanks[0]=iR;
					int count=countHands(besideRanks,mainRanks,skipCards,deckSize,kmax,false);
					
					
					if(count==32) {
						this.category=3;
						this.primaryRank=iR;
						this.secondaryRank=-1;

						// Same layout as the pair with three combination slots, kickers from slot
						// 3.
						this.ranks[0]=iR;
						this.ranks[1]=iR;
						this.ranks[2]=iR;

						int f1=0;
						int f2=3;
						for(int j0=0;j0!=this.allRanks.length;j0++) {
							if(this.allRanks[j0]!=iR) {
								if(f2<this.ranks.length) {
									this.ranks[f2]=allRanks[j0];
									this.suits[f2]=allSuits[j0];
									f2++;
								}
							} else {
								this.suits[f1]=allSuits[j0];
								f1++;
							}
						}

						StringBuffer buffer=new StringBuffer();
						buffer.append(PokerGameCanvas.whiteTexts[5+i]+" ("+PokerGameCanvas.whiteTexts[36+primaryRank]);
						if(this.ranks.length>3) {
							buffer.append(", ");
							for(int j0=3;j0!=this.ranks.length;j0++) {
								if(this.ranks[j0]<9) {
									buffer.append(this.ranks[j0]+2);
								} else {
									buffer.append(PokerGameCanvas.whiteTexts[57+(this.ranks[j0]-9)]);
								}
								if(j0<this.ranks.length-1) {
									buffer.append(",");
								}
							}
						}
						buffer.append(")");
						this.description=buffer.toString();
						this.value=npVal*32;
					} else {
						value+=npVal*count;
					}
					npVal+=this.stepSize;
				}
				npVal-=this.stepSize;
			} else if(i==4) {//straight
				npVal+=this.stepOffset;

				besideRanks[0]=1;
				besideRanks[1]=1;
				besideRanks[2]=1;
				besideRanks[3]=1;
				besideRanks[4]=1;
				
				// Ten straights, top rank 3 through 12.
				for(byte iR1=3;iR1<13;iR1++) {//five-high to ace-high straights
					int slot=0;
					for(int face=iR1-4;face!=iR1+1;face++) {
						mainRanks[slot]=(byte)face;
						slot++;
					}
					// Top rank 3 gives faces -1..3, and slot 0 becomes 12, so the window is
					// 12,0,1,2,3.
					if(iR1==3) {
						mainRanks[0]=12;//A2345 straight
					}
					int count=countHands(besideRanks,mainRanks,skipCards,deckSize,kmax,false);
					if(count==32) {
						this.category=4;
						this.primaryRank=iR1;
						this.secondaryRank=-1;

						for(int iRanks1=0;iRanks1!=this.ranks.length;iRanks1++) {
							// Top rank 3 gives 3,2,1,0 and then -1, which becomes 12.
							this.ranks[iRanks1]=(byte)(iR1-iRanks1);
							if(this.ranks[iRanks1]<0) {
								this.ranks[iRanks1]=12;//for wheel
							}
							// The suit comes from the first sorted known card of that rank.
							for(int jR=0;jR<allRanks.length;jR++) {
								if(allRanks[jR]==this.ranks[iRanks1]) {
									this.suits[iRanks1]=this.allSuits[jR];
									break;
								}
							}
						}
						StringBuffer buffer=new StringBuffer();
						buffer.append(PokerGameCanvas.whiteTexts[5+i]+" ("+PokerGameCanvas.whiteTexts[15+primaryRank]+", ");
						// Lists the four cards below the top; f0 of -1 uses whiteTexts[60], the
						// same label as rank 12.
						for(int f0=iR1-1;f0!=iR1-5;f0--) {
							if(f0<9) {
								if(f0!=-1) {
									buffer.append(f0+2);
								} else {
									buffer.append(PokerGameCanvas.whiteTexts[60]);
								}
							} else {
								buffer.append(PokerGameCanvas.whiteTexts[57+(f0-9)]);
							}
							if(f0>iR1-4) {
								buffer.append(",");
							}
						}
						buffer.append(")");
						this.description=buffer.toString();
						this.value=npVal*32;
					} else {
						value+=npVal*count;
					}
					npVal+=this.stepSize;
				}
				npVal-=this.stepSize;
			} else if(i==5) {//flush
				npVal+=this.stepOffset;

				// npVal is not stepped between suits, so all four suits share one score and no
				// step back follows.
				besideRanks[5]=5;//five cards of one suit
				
				for(byte iS=0;iS!=4;iS++) {
					mainRanks[5]=iS;
					int count=countHands(besideRanks,mainRanks,skipCards,deckSize,kmax,false);
					
					
					if(count==32) {
						this.category=5;
						int iRank1=0;
						// The suit's highest cards come first because allRanks is sorted.
						for(int j0=0;j0!=this.allRanks.length;j0++) {
							if(iRank1==this.ranks.length) {
								break;
							}
							if(this.allSuits[j0]==iS) {
								this.ranks[iRank1]=this.allRanks[j0];
								this.suits[iRank1]=this.allSuits[j0];
								iRank1++;
							}
						}
						this.primaryRank=this.ranks[0];
						this.secondaryRank=iS;
						this.description=PokerGameCanvas.whiteTexts[5+i]+" "+(char)(91+iS)+" ("+PokerGameCanvas.whiteTexts[15+primaryRank]+" "+PokerGameCanvas.whiteTexts[35]+")";
						this.value=npVal*32;
					} else {
						value+=npVal*count;
					}
				}
			} else if(i==6) {//fullhouse
				npVal+=this.stepOffset;

				besideRanks[0]=3;
				
				besideRanks[1]=2;
				// 156 ordered combinations; with trips of both 5 and 9, (9,5) comes after (5,9)
				// and is the one kept.
				for(byte ij=0;ij<13;ij++) {//trips rank
					mainRanks[0]=ij;
					for(byte jk=0;jk!=13;jk++) {//pair rank, must differ from trips rank
						if(jk==ij) {
							continue;
						}
						mainRanks[1]=jk;
						int count=countHands(besideRanks,mainRanks,skipCards,deckSize,kmax,false);
						
						
						if(count==32) {
							this.category=6;
							this.primaryRank=ij;
							this.secondaryRank=jk;
							this.ranks[0]=ij;
							this.ranks[1]=ij;
							this.ranks[2]=ij;
							this.ranks[3]=jk;
							this.ranks[4]=jk;
							// Trips suits fill slots 0..2 and pair suits 3..4; gk stops at the
							// array end if three cards share the pair rank.
							int f3=0;
							int gk=3;
							for(int k0f=0;k0f!=this.allRanks.length;k0f++) {//suits
								if(this.allRanks[k0f]==ij) {
									this.suits[f3]=this.allSuits[k0f];
									f3++;
								} else if(this.allRanks[k0f]==jk) {
									if(gk<this.suits.length) {
										this.suits[gk]=this.allSuits[k0f];
										gk++;
									}
								}
							}
							this.description=PokerGameCanvas.whiteTexts[5+i]+" ("+PokerGameCanvas.whiteTexts[36+this.primaryRank]+", "+PokerGameCanvas.whiteTexts[36+this.secondaryRank]+")";
							this.value=npVal*32;
						} else {
							value+=npVal*count;
						}
						npVal+=this.stepSize;
					}
				}
				npVal-=this.stepSize;
			} else if(i==7) {//quads
				npVal+=this.stepOffset;

				besideRanks[0]=4;
				for(byte iR=0;iR<13;iR++) {
					mainRanks[0]=iR;
					int count=countHands(besideRanks,mainRanks,skipCards,deckSize,kmax, false);
					
					if(count==32) {
						this.category=7;
						this.primaryRank=iR;
						this.secondaryRank=-1;

						this.ranks[0]=iR;
						this.ranks[1]=iR;
						this.ranks[2]=iR;
						this.ranks[3]=iR;

						int f1=0;
						// With five slots at most one kicker follows the four.
						int f2=4;
						for(int j0=0;j0!=this.allRanks.length;j0++) {//kickers from the fifth slot on
							if(this.allRanks[j0]!=iR) {
								if(f2<this.ranks.length) {
									this.ranks[f2]=allRanks[j0];
									this.suits[f2]=allSuits[j0];
									f2++;
								}
							} else {
								this.suits[f1]=allSuits[j0];
								f1++;
							}
						}

						StringBuffer buffer=new StringBuffer();
						buffer.append(PokerGameCanvas.whiteTexts[5+i]+" ("+PokerGameCanvas.whiteTexts[36+primaryRank]);
						if(this.ranks.length>4) {
							buffer.append(", ");
							for(int j0=4;j0!=this.ranks.length;j0++) {
								if(this.ranks[j0]<9) {
									buffer.append(this.ranks[j0]+2);
								} else {
									buffer.append(PokerGameCanvas.whiteTexts[57+(this.ranks[j0]-9)]);
								}
								if(j0<this.ranks.length-1) {
									buffer.append(",");
								}
							}
						}
						buffer.append(")");
						this.description=buffer.toString();
						this.value=npVal*32;
					} else {
						value+=npVal*count;
					}
					npVal+=this.stepSize;
				}
				npVal-=this.stepSize;
			} else if(i==8) {//straight flush
				// npVal steps per top rank, not per suit, so the four suits of one straight share
				// a score; flush mode makes countHands require the exact cards.
				npVal+=this.stepOffset;

				besideRanks[0]=1;
				besideRanks[1]=1;
				besideRanks[2]=1;
				besideRanks[3]=1;
				besideRanks[4]=1;
				
				for(byte iR1=3;iR1!=13;iR1++) {//five-high to ace-high straights
					for(byte iR2=0;iR2!=4;iR2++) {
						mainRanks[5]=iR2;
						int slot=0;
						for(int face=iR1-4;face!=iR1+1;face++) {
							mainRanks[slot]=(byte)face;
							slot++;
						}
						if(iR1==3) {
							mainRanks[0]=12;//A2345 straight
						}
						
						int count=countHands(besideRanks,mainRanks,skipCards,deckSize,kmax, true);
						if(count==32) {
							this.category=8;
							this.primaryRank=iR1;
							this.secondaryRank=iR2;//suit of the straight flush
							// whiteTexts[5+category] then reads index 14 for category 9.
							if(this.primaryRank==12) {
								this.category=9;//ace-high straight flush is a royal flush
							}
							for(int iRanks1=0;iRanks1!=this.ranks.length;iRanks1++) {
								this.ranks[iRanks1]=(byte)(iR1-iRanks1);
								if(this.ranks[iRanks1]<0) {
									this.ranks[iRanks1]=12;//for wheel
								}
								this.suits[iRanks1]=this.secondaryRank;
							}
							description=PokerGameCanvas.whiteTexts[5+category]+" "+(char)(91+iR2)+" ("+PokerGameCanvas.whiteTexts[15+this.primaryRank]+")";
							value=npVal*32;
						} else {
							value+=npVal*count;
						}
					}
					npVal+=this.stepSize;
				}
				npVal-=this.stepSize;
			}
		}
	}
	
	
	/**
	 * Writes into handResult how many cards each of the six slots still lacks and returns their
	 * sum; slots 0..4 hold ranks and slot 5 a suit. In flush mode a rank slot counts 0 once a
	 * known card has that rank in suit values[5], and slot 5 is skipped, leaving handResult[5] at
	 * its initial value.
	 */
	private int fillCounts(byte[] needs, byte[] values, byte[] handResult, boolean flush) {
		int totalResult=0;
		int result=0;
		for(int i=0;i!=6;i++) {
			result=needs[i];
			if(result>0) {
				if(flush) {//slot 5 holds the suit; a rank already held in that suit needs nothing more
					if(i==5) {
						continue;
					}
					for(int k0=0;k0!=allRanks.length;k0++) {
						if(allRanks[k0]==values[i]) {
							if(allSuits[k0]==values[5]) {
								result=0;
							}
						}
					}
				} else {//normal mode - count only the cards still missing
					if(i==5) {//slot 5 counts cards of a suit
						result-=13-suitsLeft[values[i]];
					} else {//other slots count cards of a rank
						// E.g. a pair needs 2; with one card of the rank known ranksLeft is 3, so
						// 2-(4-3)=1 is still missing.
						result-=4-ranksLeft[values[i]];
					}
				}
				// Holding more than needed, such as three of a rank for a pair, gives -1, clamped
				// to 0.
				if(result<0) {
					result=0;
				}
				totalResult+=result;
			}
			handResult[i]=(byte)result;



		}
		return totalResult;
	}
	
	/**
	 * Returns the chance, in 32nds, that the oppCardsSize cards still to come complete the
	 * candidate: ordered favourable draws divided by maxMax, the ordered ways to draw them all.
	 */
	private int countHands(byte[] needFull, byte hand[], int oppCardsSize, int deckSize, long maxMax, boolean flush) {
		byte[] need=new byte[6];
		int m=fillCounts(needFull,hand,need,flush);
		if(m==0) {//already got that hand
			return 32;
		}
		if(oppCardsSize<m) {//not enough cards left to complete that hand
			return 0;
		}
		
		// Uses the count still to come, not the size of the other hand.
		int k1=choose(oppCardsSize,m);//positions of the needed cards among the drawn ones
		long subResult=1;//ordered ways to draw the needed cards, then the rest
		
		int fillStart=0;
		for(int f=0;f!=6;f++) {
			if(need[f]==0) {
				continue;
			}
			int decN;
			if(flush) {
				if(f==5) {
					continue;
				}
				// In flush mode each missing card is one exact card.
				decN=1;//only the card of the required suit fits
			} else if(f==5) {
				decN=suitsLeft[hand[f]];//cards of the suit still available
			} else {
				decN=ranksLeft[hand[f]];//cards of the rank still available
			}
			fillStart+=decN;
			// A falling product, e.g. two of a rank with 3 unseen gives 3*2=6; it stops once decN
			// reaches zero.
			for(int j=0;j!=need[f];j++) {
				subResult*=decN;
				decN--;
				if(decN==0) {
					break;
				}
			}
		}
		if(oppCardsSize>m) {
			// The other draws come from unseen cards outside the needed groups.
			int dec=deckSize-fillStart;
			for(int g=0;g!=(oppCardsSize-m);g++) {
				subResult*=dec;
				dec--;
				if(dec==0) {
					break;
				}
			}
		}
		// E.g. deckSize 46, one card to come, one 7 held for a pair: m=1, k1=1, subResult=3, so
		// 3*1*32/46=2 after integer division.
		return (int)(subResult*k1*32L/maxMax);
	}
	
	/**
	 * choose(2,1)=2; choose(n,0)=1 because factorial(0) returns 1.
	 */
	private int choose(int i, int j) {
		return factorial(i)/(factorial(i-j)*factorial(j));
	}
	private int factorial(int t) {
		int k=1;
		for(;t>1;t--) {
			k*=t;
		}
		return k;
	}
	
	
	/**
	 * Counts face-up cards f and returns the first f cards in stored order.
	 */
	public Card[] getFaceUpCards() {
		int f=0;
		for(int iRanks1=0;iRanks1!=this.cardCount;iRanks1++) {
			if(((Card)this.cards.elementAt(iRanks1)).faceUp) {
				f++;
			}
		}
		Card[] result=new Card[f];
		for(int iRanks2=0;iRanks2!=result.length;iRanks2++) {
			result[iRanks2]=(Card)this.cards.elementAt(iRanks2);
		}
		return result;
	}
	public Card getCard(int i) {
		return (Card)cards.elementAt(i);
	}
	/**
	 * i must be an existing index; the element is swapped in place.
	 */
	public void setCard(int i, Card c) {
		this.cards.removeElementAt(i);
		this.cards.insertElementAt(c,i);
	}
	public void addCard(Card c) {
		this.cards.addElement(c);
		this.cardCount++;
	}
	/**
	 * value, ranks, suits and description keep their old contents.
	 */
	public void reset() {
		this.category=-1;
		this.primaryRank=-1;
		this.secondaryRank=-1;
		this.clearCards();
	}
	public void clearCards() {
		while(this.cards.size()>0) {
			this.cards.removeElementAt(0);
		}
		this.cardCount=0;
	}
	/**
	 * Card i is drawn at x+i*(cardWidth+spacing); the right-anchor shift equals the width of two
	 * cards, so a two-card hand ends at x.
	 */
	public void draw(Graphics g, int x, int y, boolean leftAnchor, boolean showFaces) {
		if(!leftAnchor) {
			x-=(Card.cardWidth<<1)+spacing;
		}
		for(int i=0;i!=this.cardCount;i++) {
			((Card)this.cards.elementAt(i)).draw(g,x,y,showFaces);
			x+=Card.cardWidth+spacing;
		}
	}
	
	/**
	 * Category decides first, then primaryRank, then second ranks or kickers as below.
	 */
	public int compareTo(Hand o) {//positive if this hand beats o, negative if o beats this
		if(o.category>this.category) {
			return -1;
		} else if(o.category<this.category) {
			return 1;
		}//equal categories
		if(this.primaryRank>o.primaryRank) {
			return 1;//this is better than o
		} else if(this.primaryRank<o.primaryRank) {
			return -1;//o is better than this object
		} else {// equal primary ranks
			// Straights and straight flushes with the same top card tie; category 9 is not listed
			// and goes on to the kicker loop from slot 0.
			if(this.category==8) {
				return 0;
			}
			if(this.category==4) {
				return 0;
			}
			// Two pairs and full houses compare the second rank next; an equal full house ties.
			if((this.category==2)||(this.category==6)) {
				if(this.secondaryRank>o.secondaryRank) {
					return 1;
				} else if(this.secondaryRank<o.secondaryRank) {
					return -1;
				}
				if(this.category==6) {
					return 0;
				}
			}
		}//compare the remaining kickers
		// k is the first kicker slot per category; a flush starts at 1 because primaryRank is
		// ranks[0], and its suit is never compared. E.g. two pairs of 9s and 5s compare ranks[4].
		int k=0;
		if(this.category==0) {
			k=1;
		} else if(this.category==1) {
			k=2;
		} else if(this.category==2) {
			k=4;
		} else if(this.category==3) {
			k=3;
		} else if(this.category==5) {
			k=1;
		} else if(this.category==7) {
			k=4;
		}
		// Loops to this.ranks.length, so o.ranks must be at least as long.
		for(int i=k;i!=this.ranks.length;i++) {
			if(i>=this.ranks.length) {
				return 0;
			}
			if(this.ranks[i]>o.ranks[i]) {//this is better than o
				return 1;
			} else if(this.ranks[i]<o.ranks[i]) {
				return -1;//o is better than this object
			}
		}
		return 0;
	}
	
	/**
	 * Persists the evaluated cards, not the held ones, as Card records, then value, category,
	 * primaryRank and secondaryRank; read expects this order. Exceptions are ignored, so a failed
	 * write can leave partial output.
	 */
	public void write(DataOutputStream stream) {
		try {
			stream.writeByte(ranks.length);
			for(int i=0;i!=ranks.length;i++) {
				Card c=new Card(suits[i],ranks[i]);
				c.write(stream);
			}
			stream.writeLong(value);
			stream.writeByte(category);
			stream.writeByte(primaryRank);
			stream.writeByte(secondaryRank);
		} catch(Exception e) {}
	}
	/**
	 * Replaces cards with the stored evaluated cards, so cardCount becomes their count;
	 * description is not restored. Exceptions are ignored, so fields after a failure keep their
	 * old values.
	 */
	public void read(DataInputStream stream) {
		try {
			cardCount=stream.readByte();
			cards=new Vector(cardCount);
			ranks=new byte[cardCount];
			suits=new byte[cardCount];
			for(int i=0;i!=cardCount;i++) {
				Card c=new Card();
				c.read(stream);
				cards.addElement(c);
				ranks[i]=c.rank;
				suits[i]=c.suit;
			}
			value=stream.readLong();
			category=stream.readByte();
			primaryRank=stream.readByte();
			secondaryRank=stream.readByte();
		} catch(Exception e) {}
	}
}
