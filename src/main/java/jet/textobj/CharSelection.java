/*
 * Tracks a character selection between two cracks in the text object tree, with startCrack kept
 * before endCrack. A drag starts with begin, grows or shrinks through repeated update calls around
 * a fixed anchor, and ends with finish or cancel. Each change marks or unmarks the affected spans
 * in the text holders through markRange and repaints that part of the page. Selection ends that
 * land inside a field are moved to the field's edges. A valid selection can be turned into a
 * CharBlock, or deleted by remove, which splits character objects at the ends, drops each leaf,
 * unregisters field destinations and joins the end paragraphs.
 */
package jet.textobj;

import jet.log.JRLogger;

class CharSelection
{
  Crack startCrack;
  Crack endCrack;
  CharBlock charBlock = null;
  int mode;
  String description;
  String hint;
  /**
   * Fixed end of a drag; update measures every move of the cursor against it.
   */
  private Crack anchor;
  /**
   * The end moved most recently; update checks whether it sits at startCrack to tell which end is
   * moving.
   */
  private Crack lastCrack;
  /**
   * True until update or a constructor sets a non-empty range; cancel and finish do nothing while
   * it is set.
   */
  boolean invalid = true;
  private TextobjHolder owner;

  /**
   * Passed as the extend argument of clearFieldEdges, so true moves a single end before its field
   * and false moves it after.
   */
  private boolean pushOut = true;
  private boolean pullIn  = false;
  private static JRLogger log = JRLogger.getLogger(CharSelection.class.getName());

  public CharSelection(TextobjHolder p)
  {
    owner = p;
  }

  /**
   * The code treats a compare result of 0 as "before", so the given order is kept only then; any
   * other result swaps the ends.
   */
  public CharSelection(TextobjHolder p, Crack start, Crack end)
  {
    owner = p;
    if (start.compare(end) == 0) {
      startCrack = new Crack(start);
      endCrack = new Crack(end);
    } else {
      startCrack = new Crack(end);
      endCrack = new Crack(start);
    }

    invalid = false;
  }

  /**
   * With only one crack given, it is copied as the start, the owner comes from its holder, and the
   * end stays null.
   */
  public CharSelection(Crack start, Crack end, int mode)
  {
    if (end == null || start == null) {
      if (start != null)
        startCrack = new Crack(start);
      else if (end != null)
        startCrack = new Crack(end);

      owner = startCrack.holder;
      endCrack = null;
    } else {
      owner = start.holder;
      if (start.compare(end) == 0) {
        startCrack = new Crack(start);
        endCrack = new Crack(end);
      } else {
        startCrack = new Crack(end);
        endCrack = new Crack(start);
      }
    }

    invalid = false;
    this.mode = mode;
  }

  public void setOwner(TextobjHolder p)
  {
    owner = p;
  }

  /**
   * Resets the drag: the anchor and the moving end both start at the given crack, and the
   * selection stays invalid until update moves away from it.
   */
  void begin(Crack start)
  {
    startCrack = new Crack(start);
    anchor = startCrack;
    lastCrack = anchor;
    invalid = true;
  }

  void update(Crack cur, boolean touch)
  {
    if (anchor == null) {
      anchor = new Crack(cur);
    }
    PageHolder page = anchor.getPage();
    // The first move off the anchor creates the range on the side where cur lies; a move that
    // stays on the anchor changes nothing.
    if (invalid) {
      if (cur.compare(anchor) == 2) {
        return;
      }

      invalid = false;
      if (cur.compare(anchor) == 0) {
        startCrack = new Crack(cur);
        endCrack = new Crack(anchor);
        if (clearFieldEdges(true, true, pullIn)) {
          if (cur instanceof Caret) {
            ((Caret) cur).moveTo(startCrack);
          }
        }
        lastCrack = startCrack;
      } else {
        startCrack = new Crack(anchor);
        endCrack = new Crack(cur);
        if (clearFieldEdges(true, true, pushOut)) {
          if (cur instanceof Caret) {
            ((Caret) cur).moveTo(endCrack);
          }
        }
        lastCrack = endCrack;
      }

      markRange(startCrack, endCrack, true);
      page.paintBetween(startCrack, endCrack);
      return;
    }

    // The cursor has not moved since the last call.
    if (cur.compare(lastCrack) == 2)
      return;
    // Returning to the anchor empties the selection and parks a caret there.
    if (cur.compare(anchor) == 2) {
      cancel();
      if (cur instanceof Caret) {
        ((Caret) cur).moveTo(anchor);
      }
      return;
    }

    // cur lies before startCrack.
    if (cur.compare(startCrack) == 0) {
      // The start is the moving end, so it just grows leftward and only the new span from cur to
      // the old start is marked.
      if (lastCrack.compare(startCrack) == 2) {
        Crack tmpCrack = startCrack;

        startCrack = new Crack(cur);

        if (clearFieldEdges(true, false, pullIn)) {
          if (cur instanceof Caret) {
            ((Caret) cur).moveTo(startCrack);
          }
        }
        markRange(startCrack, tmpCrack, true);
        page.paintBetween(startCrack, tmpCrack);
      } else {
        // The end was moving and cur has crossed to the other side of the anchor. The whole old
        // range is unmarked and the old start becomes the new end.
        markRange(startCrack, endCrack, false);
        page.paintBetween(startCrack, endCrack);

        endCrack = startCrack;
        startCrack = new Crack(cur);

        if (clearFieldEdges(true, false, pullIn)) {
          if (cur instanceof Caret) {
            ((Caret) cur).moveTo(startCrack);
          }
        }
        markRange(startCrack, endCrack, true);
        page.paintBetween(startCrack, endCrack);
      }
      lastCrack = startCrack;
    } else if (cur.compare(endCrack) == 0) {
      // Otherwise cur lies between startCrack and endCrack, so the selection shrinks from
      // whichever end is moving.
      if (lastCrack.compare(startCrack) == 2) {
        // the farthest crack set to the cur is the startCrack.

        // if touch is set, return if cur and startCrack are on the
        // same field.
        if (touch && cur.insideField() &&
            cur.getLeftCharPointTemp().getObj().getFldOwner()
            == startCrack.getRightCharPointTemp().getObj().getFldOwner())
          return;

        // Shrinking from the left unmarks only the span from the old start to the new one.
        Crack tmpCrack = startCrack;
        startCrack = new Crack(cur);

        if (clearFieldEdges(true, false, pushOut)) {
          if (cur instanceof Caret) {
            ((Caret) cur).moveTo(startCrack);
          }
        }

        markRange(tmpCrack, startCrack, false);

        page.paintBetween(tmpCrack, startCrack);
        lastCrack = startCrack;
      } else {
        // With touch set, the shrink is skipped while cur and endCrack lie in the same field.
        if (touch && cur.insideField() &&
            cur.getRightCharPointTemp().getObj().getFldOwner()
            == endCrack.getLeftCharPointTemp().getObj().getFldOwner())
          return;

        // A copy is kept because endCrack is replaced below and the span from the new end to the
        // old end must still be unmarked.
        Crack tmpCrack = new Crack(endCrack);

        endCrack = new Crack(cur);

        if (clearFieldEdges(false, true, pullIn)) {
          if (cur instanceof Caret) {
            ((Caret) cur).moveTo(endCrack);
          }
        }

        markRange(endCrack, tmpCrack, false);

        page.paintBetween(endCrack, tmpCrack);
        lastCrack = endCrack;
      }
    } else {
      // cur is at or past the end crack -- pushing out.
      if (lastCrack.compare(startCrack) == 2) {
        // the start was the moving end; the old end becomes the start.
        markRange(startCrack, endCrack, false);
        // cur is at or past endCrack. The start was moving, so the range flips: the old end
        // becomes the start and everything is re-marked.
        page.paintBetween(startCrack, endCrack);

        startCrack = endCrack;
        endCrack = new Crack(cur);

        if (clearFieldEdges(false, true, pushOut)) {
          if (cur instanceof Caret) {
            ((Caret) cur).moveTo(endCrack);
          }
        }
        markRange(startCrack, endCrack, true);
        page.paintBetween(startCrack, endCrack);
      } else {
        // The end was moving, so it just grows rightward and only the added span is marked.
        Crack tmpCrack = endCrack;
        endCrack = new Crack(cur);

        if (clearFieldEdges(false, true, pushOut)) {
          if (cur instanceof Caret) {
            ((Caret) cur).moveTo(endCrack);
          }
        }
        markRange(tmpCrack, endCrack, true);
        page.paintBetween(tmpCrack, endCrack);
      }
      lastCrack = endCrack;
    }

    // if the start and end are the same, reset the selection
    if (startCrack.compare(endCrack) == 2) {
      // A range that has collapsed to one point (compare result 2) is dropped as if the cursor had
      // returned to the anchor.
      cancel();
      if (cur instanceof Caret) {
        ((Caret) cur).moveTo(anchor);
      }
      return;
    }
  }

  // Moves the given selection ends out of fields; returns true if any was moved.
  private boolean clearFieldEdges(boolean clearStart, boolean clearEnd, boolean extend)
  {
    boolean ret = false;

    // With both ends cleared the selection only shrinks: the start moves after its field and the
    // end before it, and extend is ignored.
    if (clearStart && clearEnd) {
      if (this.startCrack.insideField()) {
        startCrack.moveAfterField();
        ret = true;
      }
      if (this.endCrack.insideField()) {
        endCrack.moveBeforeField();
        ret = true;
      }
    } else if (clearStart) {
      if (startCrack.insideField() == false) {
        return false;
      }
      ret = true;
      // For a single end, extend picks the field side: true moves the end before the field, false
      // after it.
      if (extend)
        startCrack.moveBeforeField();
      else
        startCrack.moveAfterField();
    } else if (clearEnd) {
      if (endCrack.insideField() == false) {
        return false;
      }
      ret = true;
      if (extend)
        endCrack.moveBeforeField();
      else
        endCrack.moveAfterField();
    }
    return ret;
  }

  /***************************************************
   Walks the text holders from 'start' to 'end' and adds the
   covered range to (or removes it from) each holder's
   selection block.
   ***************************************************/
  void markRange(Crack start, Crack end, boolean setSelBlock)
  {
    TextHolder line;
    int startOffset, endOffset;
    // The end's holder is reached through its right char point; without one there is nothing to
    // mark.
    CharPoint endCp = end.getRightCharPointTemp();
    if (endCp == null)
      return;
    line = start.getRightHolder();
    while (line != null) {
      if (line == start.getRightHolder()) {
        startOffset = start.getRightCharPointTemp().getObjPos();
      } else {
        startOffset = line.startPos;
      }

      // compute endOffset
      if (line == end.getRightHolder()) {
        endOffset = endCp.getObjPos();
        // An end sitting at the very start of its holder covers nothing on that line.
        if (endOffset == line.startPos) {
          return;
        }
        // From here endOffset is a length counted from startOffset, clipped to the holder's end.
        if (endOffset < line.getEndPos()) {
          endOffset -= startOffset; // length relative to startOffset
        } else
        {
          endOffset = line.getEndPos() - startOffset;
        }
      } else
      {
        // Middle holders are covered to their end: with startPos 100, chrSize 20 and startOffset
        // 105 the length is 15.
        endOffset = line.chrSize - (startOffset - line.startPos);
      }

      if (setSelBlock) {
        if (line.dirty) {
          // A dirty holder already has a mark, so the new span is merged into it rather than
          // replacing it.
          if (startOffset < line.markStart) {
            line.markLength += line.markStart - startOffset;
            line.markStart = startOffset;
          } else if (startOffset == line.markStart) {
            line.markLength += endOffset;
          } else {
            // Grows the mark to the new span's end: mark 10 with length 5 plus a span at 12 of
            // length 8 gives 5 + 12 + 8 - 15, so length 10, covering 10 to 20.
            line.markLength +=
              startOffset + endOffset - (line.markStart + line.markLength);
          }

          // The merged length is capped at the holder's character count.
          if (line.markLength > line.chrSize) {
            line.markLength = line.chrSize;
          }
        } else {
          line.markStart = startOffset;
          line.markLength = endOffset;
        }
        line.dirty = true;
      } else if (line.dirty) {
        // Unmarking a span that covers the whole mark clears the holder's dirty flag.
        if (startOffset <= line.markStart &&
            startOffset + endOffset >= line.markStart + line.markLength) {
          line.dirty = false;
        } else if (startOffset <= line.markStart &&
                   startOffset + endOffset < line.markStart + line.markLength) {
          // A span covering the mark's head keeps only the tail: mark 10 with length 10 minus a
          // span at 8 of length 5 leaves start 13, length 7.
          line.markLength = (line.markStart + line.markLength) - (startOffset + endOffset);
          line.markStart = startOffset + endOffset;
        } else if (startOffset >= line.markStart &&
            startOffset + endOffset >= line.markStart + line.markLength) {
          // A span covering the mark's tail truncates it to end where the span begins. Spans in
          // none of these three cases leave the mark as it is.
          line.markLength = startOffset - line.markStart;
        }
      }

      if (line == end.getRightHolder()) {
        // if 'line' is the last one, exit
        break;
      }

      line = line.nextTextHolder();
    }
  }

  /**
   * Returns null unless the selection is valid; otherwise builds a fresh block from the current
   * range.
   */
  CharBlock toCharBlock()
  {
    if (!isValid()) return null;

    CharBlock cb = new CharBlock(this);
    cb.build(this);
    return cb;
  }

  /**
   * Normalizes both ends and marks the final range.
   */
  void finish()
  {
    if (invalid) {
      return;
    }
    startCrack.normalize();
    endCrack.normalize();

    // move the endCrack before the field letter.
    if (endCrack.insideField()) {
      // An end left inside a field is moved before it, so the field is not partly included.
      endCrack.moveBeforeField();
    }
    markRange(startCrack, endCrack, true);
  }

  boolean discard()
  {
    // Always reports success and leaves the selection invalid.
    remove();

    invalid = true;
    return true;
  }

  void remove()
  {
    Obj sObj, eObj;
    ParObj eParObj;
    ParObj sParObj;

    // Splitting first makes both selection ends fall on object boundaries, so whole leaves can be
    // removed.
    this.splitOnEdge();

    sParObj = startCrack.getParObj();
    eParObj = endCrack.getPrevChar().getParObj();
    CharPoint cp = endCrack.getLeftCharPointTemp();
    if (cp == null) return;
    // If the last selected object is a paragraph object, the end paragraph is the one after it.
    if (Obj.isPar(cp.getObj())) {
      eParObj = (ParObj)eParObj.getNext();
    }
    sObj = startCrack.getRightCharPointTemp().getObj();
    eObj = cp.getObj();

    while (true) {
      // The next leaf is read before removal because removing sObj detaches it from its owner.
      Obj nextSeq = sObj.getNextLeaf();
      FieldDest fd = sObj.getFldOwner();

      ((ParObj)sObj.getOwner()).remove(sObj, true);
      // A removed leaf that belongs to a field also has its field destination dropped from the
      // owner's registry.
      if (fd != null) {
        owner.fieldRegistry.removeFieldDest(fd);
      }

      if (sObj == eObj) {
        break;
      }
      sObj = nextSeq;
    }

    // move what is left of the start paragraph into the end paragraph.
    if (!sParObj.isEmpty() && eParObj != null && sParObj != eParObj) {
      // Copies run from last to first, each inserted at the head, so the leftover text keeps its
      // order in front of the end paragraph.
      for (int i = sParObj.size() - 1; i >= 0; i--) {
        eParObj.insert((Obj)sParObj.objAt(i), eParObj.getHead());
      }
      ((DLLBufable)sParObj.getOwner()).remove(sParObj, true);
    }
  }

  /**
   * Splits the character objects under the ends so the selection starts and ends on object
   * boundaries, and returns true if any split happened. When the end has no left char point, it
   * returns false before looking at the start.
   */
  public boolean splitOnEdge()
  {
    boolean ret = false;
    Obj o;

    CharPoint cp = endCrack.getLeftCharPointTemp();
    if (cp == null) return false;
    o = cp.getObj();
    if (o instanceof ChrObj) {
      ChrObj chrObj = (ChrObj) o;
      if (chrObj.getHead() instanceof CharsObj &&
          ((CharsObj)chrObj.getHead()).getTextSize() > cp.getObjPos()) {
        // Splitting after the end position makes the last selected character finish its object;
        // this happens only when text remains beyond that position.
        chrObj.split(cp.getObjPos() + 1);
        ret = true;
      }
    }

    cp = startCrack.getRightCharPointTemp();
    if (cp == null) return false;
    o = cp.getObj();
    if (o instanceof ChrObj) {
      ChrObj chrObj = (ChrObj) o;
      // Splitting at the start position makes the first selected character begin its object.
      chrObj.split(cp.getObjPos());
      ret = true;
    }

    return ret;
  }

  /**
   * A selection is valid only when it is not invalid and the start comes before the end (compare
   * result 0).
   */
  boolean isValid()
  {
    return (!invalid && startCrack.compare(endCrack) == 0);
  }

  /**
   * Unmarks and repaints the range; it reads the page from the anchor, so begin or update must
   * have set one.
   */
  void cancel()
  {
    if (invalid) return;
    markRange(startCrack, endCrack, false);
    PageHolder page = anchor.getPage();
    page.paintBetween(startCrack, endCrack);
    invalid = true;
  }

  /**
   * Returns a copy, so moving it does not change the selection.
   */
  Crack getStartCrack()
  {
    return new Crack(startCrack);
  }

  Crack getEndCrack()
  {
    return new Crack(endCrack);
  }

  /**
   * The paragraph before the one holding the start.
   */
  ParObj getPrevPar()
  {
    return (ParObj)startCrack.getParObj().getPrev();
  }

  ParObj getNextPar()
  {
    return (ParObj)endCrack.getParObj().getNext();
  }

  /**
   * Unlike toCharBlock, the block is created but not built, and it is stored in charBlock.
   */
  void createBlock()
  {
    charBlock = new CharBlock(this);
  }

  public void dump()
  {
  }

  public String toString()
  {
    return "Selection: valid?" + !invalid + ", startLoc:" +
            startCrack + " endLoc:" + endCrack;
  }

}
