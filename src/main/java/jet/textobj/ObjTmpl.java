/*
 * Defines templates that fix where each property of a text object is stored, keeps every template
 * in a registry keyed by name, and builds object instances from them. A template gathers its props
 * into five groups by type code through addProp. afterAddProp then places each prop: each one gets
 * a bit position in a run of int flag words, and each also gets a slot in the int, object or chars
 * arrays where its group uses one. makeInst creates the template's class by reflection and sizes
 * those arrays from the counts afterAddProp computed, so the calls must run in that order. The
 * static block registers every built-in template when the class loads, and the static
 * makeInst(String) looks one up by name.
 */
package jet.textobj;

import java.util.Hashtable;

import jet.log.JRLogger;
import jet.util.CharBuf;
import jet.util.HashVector;
import jet.util.ObjBuf;

/**
 * A template holds the layout data for one kind of object. Every instance made from it shares that
 * data, and each instance gets its own value arrays.
 */
public class ObjTmpl {
    ObjBuf flagProps = new ObjBuf(); 		/* sorted in flagword/bit order */
    ObjBuf toggleProps = new ObjBuf(); 		/* sorted in flagword/bit order */
    ObjBuf valueProps = new ObjBuf();		/* sorted in valueslot order */
    ObjBuf objProps = new ObjBuf();		/* sorted in objslot order */
    ObjBuf charsProps = new ObjBuf();		/* sorted in charsslot order */

    /**
     * Set only by afterAddProp, to the index of the last word it used plus one. It stays 0 until
     * that runs, and makeInst uses it as the length of the flags array.
     */
    short flagWordCount = 0;			/* # of flagwords in the Obj */
    /**
     * afterAddProp sets this to one more than the number of flag and value props. makeInst uses it
     * as the length of the intValues array.
     */
    short intWordCount = 0;			/* # of intwords in the Obj */
    /**
     * afterAddProp sets both this count and charsCount to their group sizes. They size the
     * objValues and charsValues arrays of each instance.
     */
    short objCount = 0;				/* # of objs in the Obj */
    short charsCount = 0;		/* # of chars values in the Obj */

    // the non dest CharsProp of this template; only "kwd" may have more than one.
    CharsProp destCharsProp = null;

    /**
     * Every prop accepted by addProp is put here under its propName, whatever its group. makeInst
     * hands this same table to each instance.
     */
    HashVector props = new HashVector();	/* all properties */
    String name;				/* name of this template */
    String mappingName;				/* mapping name */
    /**
     * Copied as is into each instance's modified field by makeInst.
     */
    boolean modified;
    /**
     * A fully qualified class name, loaded by reflection in makeInst. The class must be castable
     * to Obj.
     */
    String className;
    /**
     * Set only on vector templates, after construction. makeInst passes it on when the instance is
     * an ObjVect or a DestVect.
     */
    String subObjName = null;

    /**
     * Used only by makeInst, to log a failure to create the instance class.
     */
    private static JRLogger logger = JRLogger.getLogger(ObjTmpl.class.getName());


    /**
     * Key string is Name of ObjTmpl, Value is ObjTmpl object.
     */
    public static final Hashtable objTmpls = new Hashtable();


    static {
        // kwdOT and topObj are each reused for several templates. This is safe because each
        // template is already stored in objTmpls before the variable is reassigned.
        ObjTmpl kwdOT;
        ObjTmpl topObj;


        // Built and registered in the usual order: construct, addProp for each prop, afterAddProp,
        // then put into the map.
        kwdOT = new ObjTmpl("chars", "chars", false, CharsObj.class.getName());
        kwdOT.addProp(new CharsProp("chars", "chars", 1000, 2));
        kwdOT.afterAddProp();
        // Some templates below are put into the map before their props are added. The map holds
        // the same reference, so later addProp and afterAddProp calls are still seen through it.
        objTmpls.put(kwdOT.name, kwdOT);

        kwdOT = new ObjTmpl("kwd", "kwd", false, KwdObj.class.getName());
        kwdOT.addProp(new ValueProp("param", "param", 1000,
                0, 0, 1));
        // In the kwd template, a chars-group prop added after another one is allowed only because
        // addProp makes an exception for the name "kwd". The first one added stays as
        // destCharsProp.
        kwdOT.addProp(new CharsProp("bdata", "bdata", 1000,
                0));
        kwdOT.addProp(new ToggleProp("hasparam", "hasparam",
                1001, 0));

        // A second chars-group prop like this one would make addProp throw in a template with any
        // other name.
        kwdOT.addProp(new CharsProp("img", "img", 1000,
                0));


        kwdOT.addProp(new ObjProp("secfmt", "secfmt",
                1005, 0));
        kwdOT.addProp(new ObjProp("parfmt", "parfmt",
                1005, 0));
        kwdOT.addProp(new ObjProp("chrfmt", "Char Format",
                1005, 2));
        // After this call each kwd prop holds its flag word, bit shift and slot index.
        // Object-group props take object slots 0, 1, 2 in the order they were added.
        kwdOT.afterAddProp();
        objTmpls.put(kwdOT.name, kwdOT);

        // general tab for TAB definitions
        ObjTmpl tabDef = new ObjTmpl("tabdef", "Tab Definition", false,
                Obj.class.getName());
        // Registered before its props are added. That is fine, because makeInst only reads the
        // counts once afterAddProp has run.
        objTmpls.put(tabDef.name, tabDef);
        tabDef.addProp(new FlagProp("tabstyle", "Tab Style", 1001,
                2, FlagPropTbl.getFlagPropTbl("tabstyle"),
                0));
        tabDef.addProp(new FlagProp("tablead", "Tab Leader", 1001,
                2, FlagPropTbl.getFlagPropTbl("tablead"),
                0));
        tabDef.addProp(new FlagProp("tabkind", "Tab Kind", 1001,
                2, FlagPropTbl.getFlagPropTbl("tabkind")));
        // The bit width of each flag prop here comes from the size of its table at this moment, so
        // the tables must already be filled when afterAddProp runs.
        tabDef.afterAddProp();

        // container for TabDefs. paragraph format property "tabdefs"
        ObjTmpl tabDefs = new ObjTmpl("tabdefs", "Tab Defintions", true, ObjVect.class.getName());
        objTmpls.put(tabDefs.name, tabDefs);
        // subObjName is only stored as a name here. No lookup of the tabdef template happens in
        // this file.
        tabDefs.subObjName = "tabdef";
        // Even with no props, afterAddProp must run, giving flagWordCount 1 and intWordCount 1.
        // Otherwise makeInst would create empty arrays.
        tabDefs.afterAddProp();

        // apoctl for paragraph format property.
        ObjTmpl apoCtl = new ObjTmpl("apoctl", "apoctl", false,
                Obj.class.getName());
        objTmpls.put(apoCtl.name, apoCtl);
        apoCtl.addProp(new ValueProp("absw", "absw", 1000,
                2, 20));
        apoCtl.addProp(new ValueProp("absh", "absh", 1000,
                2, 20));
        apoCtl.addProp(new FlagProp("hframe", "hframe", 1001,
                2, FlagPropTbl.getFlagPropTbl("hframe")));
        apoCtl.addProp(new FlagProp("hdist", "hdist", 1001,
                2, FlagPropTbl.getFlagPropTbl("hdist")));
        apoCtl.addProp(new FlagProp("vframe", "vframe", 1001,
                2, FlagPropTbl.getFlagPropTbl("vframe")));
        apoCtl.addProp(new FlagProp("vdist", "vdist", 1001,
                2, FlagPropTbl.getFlagPropTbl("vdist")));
        // A flag prop built without a table argument goes through the table-less branch of
        // afterAddProp whenever its flagTbl stays null.
        apoCtl.addProp(new FlagProp("abslock", "abslock", 1001,
                2));
        apoCtl.addProp(new FlagProp("nowrap", "nowrap", 1001,
                2));
        apoCtl.addProp(new ValueProp("dxfrtext", "dxfrtext", 1000,
                2, 1));
        apoCtl.addProp(new ValueProp("dfrmtxtx", "dfrmtxtx", 1000,
                2, 1));
        apoCtl.addProp(new ValueProp("dfrmtxty", "dfrmtxty", 1000,
                2, 1));
        apoCtl.addProp(new ValueProp("dropcapli", "dropcapli", 1000,
                2, 1));
        apoCtl.addProp(new ValueProp("dropcapt", "dropcapt", 1000,
                2, 1));
        apoCtl.afterAddProp();

        // brdr:border for paragraph format property.
        ObjTmpl brdr = new ObjTmpl("brdr", "brdr", false, Dest.class.getName());
        objTmpls.put(brdr.name, brdr);
        brdr.addProp(new FlagProp("brdrk", "brdrk", 1001,
                2, FlagPropTbl.getFlagPropTbl("brdrk")));
        brdr.addProp(new ValueProp("brdrw", "brdrw", 1000,
                2, 1));
        brdr.addProp(new ValueProp("brsp", "brsp", 1000,
                2, 1));
        ValueProp brdrcf = new ValueProp("brdrcf", "brdrcf", 1000,
                2, 1);
        brdr.addProp(brdrcf);
        // Every prop is created freshly for its template. afterAddProp writes layout fields into
        // the prop object itself, so one prop added to two templates would keep only the last
        // template's positions.
        brdr.afterAddProp();

        // brdrdef border definition for paragraph format property.
        ObjTmpl brdrDef = new ObjTmpl("brdrdef", "brdrdef", false,
                Obj.class.getName());
        objTmpls.put(brdrDef.name, brdrDef);
        brdrDef.addProp(new FlagProp("brdrseg", "brdrseg", 1001,
                2, FlagPropTbl.getFlagPropTbl("brdrseg")));
        ObjProp objProp = new ObjProp("brdr", "brdr", 1005, 2);
        brdrDef.addProp(objProp);
        brdrDef.afterAddProp();

        // shading for paragraph format property
        ObjTmpl shading = new ObjTmpl("shading", "shading", false,
                Obj.class.getName());
        objTmpls.put(shading.name, shading);
        shading.addProp(new FlagProp("pat", "pat", 1001,
                2));
        shading.addProp(new ValueProp("chcfpat", "chcfpat", 1000,
                2, 1));
        shading.addProp(new ValueProp("chcbpat", "chcbpat", 1000,
                2, 1));
        shading.afterAddProp();

        // Document Format.
        ObjTmpl docFmt = new ObjTmpl("docfmt", "Documentation Format", false,
                Obj.class.getName());
        // As with the other templates, registering before addProp works because the map entry is
        // the same object being filled in.
        objTmpls.put(docFmt.name, docFmt);

        docFmt.addProp(new ValueProp("deftab", "Default Tab", 1000,
                2,
                720, 20));
        docFmt.addProp(new ValueProp("paperw", "Paper Width", 1000,
                0, 12240, 20));
        docFmt.addProp(new ValueProp("paperh", "Paper Height", 1000,
                0, 15840, 20));

        docFmt.addProp(new ValueProp("margl", "Left Margin", 1000,
                2,
                100, 20));
        docFmt.addProp(new ValueProp("margr", "Right Margin", 1000,
                2,
                100, 20));
        docFmt.addProp(new ValueProp("margt", "Top Margin", 1000,
                2,
                100, 20));
        docFmt.addProp(new ValueProp("margb", "Bottom Margin", 1000,
                2,
                100, 20));

        docFmt.addProp(new FlagProp("txtvalign", "Text Vertical Alignment",
                1001,
                2,
                FlagPropTbl.getFlagPropTbl("txtvalign")));
        docFmt.addProp(new ValueProp("docbk", "Background",
                1003,
                2,
                -1, 1));
        // The template's int slots come out as follows, assuming txtvalign is the only flag-group
        // prop and the eight others are in the value group. The flag prop gets flagValueIndex 0,
        // the value props get indices 1 to 8, and intWordCount becomes 10.
        docFmt.afterAddProp();


        // SecFmt
        ObjTmpl secFmtTmpl0 = new ObjTmpl("secfmt", "secfmt", false,
                Obj.class.getName());
        objTmpls.put(secFmtTmpl0.name, secFmtTmpl0);
        secFmtTmpl0.addProp(new FlagProp("sectd", "sectd", 1001,
                0));
        // Closes the section format template. It is built and registered like the others before
        // afterAddProp places its props.
        secFmtTmpl0.afterAddProp();

        // ParFmt
        ObjTmpl parFmtTmpl = new ObjTmpl("parfmt", "Para Format", false,
                Obj.class.getName());
        // Registered first and filled afterwards, like the other format templates. The order of
        // addProp calls below sets the slot order within each group.
        objTmpls.put(parFmtTmpl.name, parFmtTmpl);

        parFmtTmpl.addProp(new FlagProp("pard", "pard", 1001,
                0));
        parFmtTmpl.addProp(new FlagProp("paraalign", "para alignment",
                1001,
                2,
                FlagPropTbl.getFlagPropTbl("paraalign")));
        parFmtTmpl.addProp(new ValueProp("fi", "First-line indent",
                1000,
                2,
                0,
                20));
        parFmtTmpl.addProp(new ValueProp("li", "Left indent", 1000,
                2,
                0,
                20));
        parFmtTmpl.addProp(new ValueProp("ri", "Right indent",
                1000,
                2,
                0,
                20));

        parFmtTmpl.addProp(new ValueProp("sb", "Space before",
                1000,
                0,
                0,
                20));
        parFmtTmpl.addProp(new ValueProp("sa", "Space after", 1000,
                0,
                0,
                20));
        parFmtTmpl.addProp(new ValueProp("sl", "Line spacing",
                7873,
                2,
                ValuePropTbl.getValuePropTbl("sl"),
                240));
        parFmtTmpl.addProp(new ValueProp("slmult", "Line spacing multiple",
                1000,
                0,
                1, 1));

        // The object-group props of this template take object slots in the order they are added
        // here, starting from 0.
        parFmtTmpl.addProp(new ObjProp("tabdefs", "tabdefs",
                1005, 0, true));
        parFmtTmpl.addProp(new ObjProp("apoctl",  "apoctl",
                1005, 0, true));
        parFmtTmpl.addProp(new ObjProp("brdrdef", "brdrdef",
                1005, 0, true));
        parFmtTmpl.addProp(new ObjProp("shading", "shading",
                1005, 0, true));
        // If the two flag props and the seven value props land in those groups, the flag props
        // take int indices 0 and 1 and the values take 2 to 8. That makes intWordCount 10.
        parFmtTmpl.afterAddProp();


        // ChrFmt
        ObjTmpl chrFmt = new ObjTmpl("chrfmt", "Char Format", false,
                Obj.class.getName());
        objTmpls.put(chrFmt.name, chrFmt);

        // If these toggles land in the toggle group, each takes two bits in word 0 in the order
        // added. Ten toggles fill bits 0 to 19 before any flag prop is placed.
        chrFmt.addProp(new ToggleProp("b", "Bold",
                1001, 2));
        chrFmt.addProp(new ToggleProp("caps", "All capitals", 1001,
                2));
        chrFmt.addProp(new ValueProp("f", "Font", 1002,
                2, 1));
        chrFmt.addProp(new ValueProp("fs", "Font size",
                1000,
                2,
                18,
                2));
        chrFmt.addProp(new ToggleProp("i", "Italic", 1001,
                2));
        chrFmt.addProp(new ToggleProp("strike", "Strikeout", 1001,
                2));
        chrFmt.addProp(new ToggleProp("strikedl", "Double strikeout",
                1001, 0));
        chrFmt.addProp(new ToggleProp("ul", "Underline", 1001,
                2));
        chrFmt.addProp(new ValueProp("cf", "Foreground color", 1003,
                2, 0, 1));
        chrFmt.addProp(new ValueProp("cb", "Background color",
                1003,
                2, -1, 1));
        chrFmt.addProp(new ValueProp("chcbpat", "chcbpat",
                1003, 0, -1, 1));
        chrFmt.addProp(new ValueProp("highlight", "highlight",
                1003, 0, -1, 1));
        chrFmt.addProp(new FlagProp("nosupersub", "nosupersub",
                1001, 2));
        chrFmt.addProp(new ToggleProp("dn", "dn", 1001, 0));
        chrFmt.addProp(new ToggleProp("up", "up", 1001, 0));
        chrFmt.addProp(new ToggleProp("sub", "sub", 1001,
                2));
        chrFmt.addProp(new ToggleProp("super", "super", 1001,
                2));
        chrFmt.addProp(new ValueProp("ulc", "Underline color",
                1003,
                2,
                -1, 1));
        chrFmt.addProp(new FlagProp("ulstyle", "ulstyle", 1001,
                2,
                FlagPropTbl.getFlagPropTbl("ulstyle")));

        // Flag-group props start at the bit where the toggles ended. Value, object and chars props
        // continue from wherever the flag props stop.
        chrFmt.afterAddProp();

        // font table
        ObjTmpl fontTbl = new ObjTmpl("fonttbl", "fonttbl",
                false, DestVect.class.getName());
        objTmpls.put(fontTbl.name, fontTbl);
        // As with tabdefs, only the element template's name is stored. The fontinfo template
        // registered just below is not looked up here.
        fontTbl.subObjName = "fontinfo";
        fontTbl.afterAddProp();

        // Information about a font.
        ObjTmpl fontInfo = new
                ObjTmpl("fontinfo", "Font Information", false,
                Obj.class.getName());
        objTmpls.put(fontInfo.name, fontInfo);
        fontInfo.addProp(new ValueProp("f", "Font Number", 1002,
                2, 0));
        fontInfo.addProp(new FlagProp("fontfamily", "Font Family",
                1001,
                2,
                FlagPropTbl.getFlagPropTbl("fontfamily")));
        fontInfo.addProp(new CharsProp("fontname", "Font Name", 1000,
                2));
        fontInfo.afterAddProp();

        // file table
        ObjTmpl fileTbl = new ObjTmpl("filetbl", "filetbl", true,
                DestVect.class.getName());
        objTmpls.put(fileTbl.name, fileTbl);
        // Same pattern as fonttbl. This container is built with modified set to true, which
        // makeInst copies into each instance.
        fileTbl.subObjName = "file";
        fileTbl.afterAddProp();

        // a file
        ObjTmpl file = new ObjTmpl("file", "file", false, Dest.class.getName());
        objTmpls.put(file.name, file);
        file.addProp(new ValueProp("fid", "fid", 1000,
                2, 1));
        file.addProp(new ValueProp("frelative", "frelative", 1000,
                2, 1));
        file.addProp(new CharsProp("filename", "filename", 1000,
                2));
        file.afterAddProp();

        // colortbl
        ObjTmpl colorTbl = new ObjTmpl("colortbl", "colortbl",
                false, DestVect.class.getName());
        objTmpls.put(colorTbl.name, colorTbl);
        // The element template name for the color table. It is passed to the DestVect instance by
        // makeInst.
        colorTbl.subObjName = "colordef";
        colorTbl.afterAddProp();

        // colordef
        ObjTmpl colorDef = new ObjTmpl("colordef", "colordef", false,
                Obj.class.getName());
        objTmpls.put(colorDef.name, colorDef);
        colorDef.addProp(new ValueProp("red", "Red", 1000,
                2, 0, 1));
        colorDef.addProp(new ValueProp("green", "Green",
                1000,
                2,
                0, 1));
        colorDef.addProp(new ValueProp("blue", "Blue",
                1000,
                2,
                0, 1));

        colorDef.afterAddProp();

        // shppict
        ObjTmpl shppict = new ObjTmpl("shppict", "shppict",
                true, PictDest.class.getName());
        // The pict template this object prop refers to by name is registered right after. Nothing
        // in this block resolves that name.
        objTmpls.put(shppict.name, shppict);
        shppict.addProp(new ObjProp("pict", "pict",
                1005, 2));
        shppict.afterAddProp();

        // pict
        ObjTmpl pict = new ObjTmpl("pict", "pict", false,
                PictDest.class.getName());
        objTmpls.put(pict.name, pict);
        pict.addProp(new ObjProp("brdr", "brdr",
                1005, 0));
        pict.addProp(new ObjProp("shading", "shading",
                1005, 0));
        pict.addProp(new FlagProp("picttype", "picttype",
                1001, 0,
                FlagPropTbl.getFlagPropTbl("picttype"),
                8));
        pict.addProp(new ValueProp("wbmbitspixel",
                "wbmbitspixel",
                1000,
                0, 1));
        pict.addProp(new ValueProp("wbmplanes", "wbmplanes",
                1000,
                0,
                1));
        pict.addProp(new ValueProp("wbmwidthbytes",
                "wbmwidthbytes",
                1000,
                0, 1));
        pict.addProp(new ValueProp("picw", "picw",
                1000,
                0,
                1));
        pict.addProp(new ValueProp("pich", "pich",
                1000,
                0, 1));
        pict.addProp(new ValueProp("picwgoal", "picwgoal",
                1000,
                2, 1));
        pict.addProp(new ValueProp("pichgoal", "pichgoal",
                1000,
                2, 1));
        pict.addProp(new ValueProp("picscalex", "picscalex",
                1000,
                2, 1));
        pict.addProp(new ValueProp("picscaley", "picscaley",
                1000,
                2, 1));
        pict.addProp(new ValueProp("picscaled", "picscaled",
                1000,
                0, 1));
        pict.addProp(new ValueProp("piccropt",  "piccropt",
                1000,
                0, 0, 1));
        pict.addProp(new ValueProp("piccropb", "piccropb",
                1000,
                0, 0, 1));
        pict.addProp(new ValueProp("piccropr", "piccropr",
                1000,
                0, 0, 1));
        pict.addProp(new ValueProp("piccropl", "piccropl",
                1000,
                0, 0, 1));
        pict.addProp(new FlagProp("picbmp", "picbmp", 1001,
                0));
        pict.addProp(new ValueProp("picbpp", "picbpp",
                1000,
                0, 1));
        pict.addProp(new CharsProp("data", "data", 1000, 0));
        // pict holds one chars-group prop here. A second one would make addProp throw, because the
        // name is not "kwd".
        pict.afterAddProp();

        // field
        ObjTmpl fieldTmpl = new ObjTmpl("field", "field",
                false, FieldDest.class.getName());
        objTmpls.put(fieldTmpl.name, fieldTmpl);
        fieldTmpl.addProp(new FlagProp("fieldmod", "fieldmod",
                1001, 0,
                FlagPropTbl.getFlagPropTbl("fieldmod")));
        fieldTmpl.addProp(new ObjProp("fldinst", "fldinst",
                1005,
                0));
        fieldTmpl.addProp(new ObjProp("fldrslt", "fldrslt",
                1005,
                0));
        fieldTmpl.afterAddProp();

        // fldinst
        ObjTmpl fldInstTmpl = new ObjTmpl("fldinst", "fldinst",
                false, TextDest.class.getName());
        objTmpls.put(fldInstTmpl.name, fldInstTmpl);
        fldInstTmpl.addProp(new FlagProp("fldalt", "fldalt",
                1001, 2));
        fldInstTmpl.afterAddProp();

        // fldrslt
        ObjTmpl fldRsltTmpl = new ObjTmpl("fldrslt", "fldrslt",
                false, TextDest.class.getName());
        objTmpls.put(fldRsltTmpl.name, fldRsltTmpl);
        // A template with no props still needs afterAddProp, which gives it one flag word and one
        // int slot.
        fldRsltTmpl.afterAddProp();


        // doc
        topObj = new ObjTmpl("doc", "Document", false,
                DocObj.class.getName());
        objTmpls.put(topObj.name, topObj);
        topObj.addProp(new ObjProp("docfmt", "Doc Format",
                1005, 2, true));
        topObj.afterAddProp();


        // sec
        topObj = new ObjTmpl("sec", "Section", false,
                SecObj.class.getName());
        objTmpls.put(topObj.name, topObj);
        topObj.addProp(new ObjProp("secfmt", "Section Format",
                1005, 0, true));
        topObj.afterAddProp();

        // par
        topObj = new ObjTmpl("par", "Paragraph", false,
                ParObj.class.getName());
        objTmpls.put(topObj.name, topObj);
        topObj.addProp(new ObjProp("parfmt", "Para Format",
                1005, 2, true));
        topObj.afterAddProp();

        // chr
        topObj = new ObjTmpl("chr", "Character", false,
                ChrObj.class.getName());
        objTmpls.put(topObj.name, topObj);
        topObj.addProp(new ObjProp("chrfmt", "Char Format",
                1005, 2, true));
        topObj.afterAddProp();

        // rtf format information
        topObj = new ObjTmpl("rtf", "Textobj Format", false,
                RtfDest.class.getName());
        // Like the other top-level templates, this one is stored under its name before its props
        // are added.
        objTmpls.put(topObj.name, topObj);
        topObj.addProp(new ValueProp("deff", "Default Font",
                1002,
                2,
                0, 0));
        topObj.addProp(new ObjProp("fonttbl", "Font Table",
                1005, 0, true));
        topObj.addProp(new ObjProp("filetbl", "File Table",
                1005, 0));
        topObj.addProp(new ObjProp("colortbl", "Color Tbale",
                1005, 0,
                true));
        // Object slots follow the order of the object-group props added above, starting at 0.
        topObj.afterAddProp();

        // caret
        topObj = new ObjTmpl("caret", "Caret", false,
                Caret.class.getName());
        objTmpls.put(topObj.name, topObj);
        // caret has no props, so its instances get one flag word, one int slot and empty object
        // and chars arrays.
        topObj.afterAddProp();

        // inspector top obj
        topObj = new ObjTmpl("insp", "Textobj Format", false,
                Obj.class.getName());
        // insp repeats the deff prop and several format object props with new Prop objects. This
        // keeps its layout fields separate from those of the rtf and doc templates.
        objTmpls.put(topObj.name, topObj);
        topObj.addProp(new ValueProp("deff", "Default Font",
                1002,
                2,
                0, 0));
        topObj.addProp(new ObjProp("docfmt", "Document Format",
                1005, 2, true));
        topObj.addProp(new ObjProp("parfmt", "Paragraph Format",
                1005, 2, true));
        topObj.addProp(new ObjProp("chrfmt", "Char Format",
                1005, 2, true));
        topObj.addProp(new ObjProp("pict", "Picture Size",
                1005, 0, true));
        topObj.afterAddProp();
    }


    /**
     * make constructor.
     *
     * @param name template name.
     * @param mappingName mapping name.
     * @param modified modified flag.
     * @param className java class name for this object template.
     */
    public ObjTmpl(String name, String mappingName, boolean modified,
                   String className) {
        // Only stores identity data. The groups and counts stay empty until addProp and
        // afterAddProp are called.
        this.name = name;
        this.mappingName = mappingName;
        this.modified = modified;
        this.className = className;
    }

    public final String getName() {
        return name;
    }

    public final String getMappingName() {
        return mappingName;
    }


    /**
     * Add Property to Prop Group by Its type.
     *
     * @param prop add a Prop Object to Obj Template.
     * @see jet.textobj.Prop
     */
    public void addProp(Prop prop) {
        // Each type code routes the prop into exactly one group list and also into props under its
        // propName. The order of addition within a group becomes that group's slot order in
        // afterAddProp.
        switch (prop.typeCode) {
        case 2:
            flagProps.add(prop);
            props.put(prop.propName, prop);
            break;
        case 1:
            toggleProps.add(prop);
            props.put(prop.propName, prop);
            break;
        case 4:
            valueProps.add(prop);
            props.put(prop.propName, prop);
            break;
        case 8:
            objProps.add(prop);
            props.put(prop.propName, prop);
            break;
        case 16:
            charsProps.add(prop);
            props.put(prop.propName, prop);
            // The first chars-group prop becomes destCharsProp. A later one throws unless this
            // template's name is "kwd", in which case destCharsProp keeps the first prop. The
            // throw comes after the prop is already in charsProps and props, so a caught exception
            // leaves it in the template.
            if (destCharsProp == null) {
                destCharsProp = (CharsProp)prop;
            }
            else {
                if (!name.equals("kwd")) {
                    throw new IllegalArgumentException("ambigrous between non dest CharsProp '" +
                            destCharsProp.propName + " and " + prop.propName +
                            " in ObjTmpl " + this.name);
                }
            }
            break;
        default:
            // An unknown type code throws before the prop touches any group or the props table.
            throw new IllegalArgumentException("Unknown Prop type:" +
                    prop.typeCode);
        }
    }


    /**
     * After addProp, Set Attributes.
     */
    public void afterAddProp() {
        // word and bit form one cursor shared by all five groups. Toggles, flags, values, object
        // props and chars props are packed one after another into the same words, in that order.
        short word = 0;	/* flag word nr in fwrd run part */
        byte bit = 0;	/* bit nr in current flag word */
        short flagPropIndex = 0;/* run prop slot nr in runpropvect */
        byte defaultNrOfBits; /* default nr of value bits */

        /* toggle props, assigning bits in flag area */

        for (short c = 0; c < toggleProps.size(); c++) {
            Prop prop = (Prop)toggleProps.objAt(c);

            // A new word starts when the field would reach bit 32. For example, 15 toggles fill
            // bits 0 to 29, and the 16th, at bit 30, gives 30 + 2 = 32, so it moves to word 1 bit
            // 0. For the 1-bit fields further down, the same test means bit 31 is never used.
            if (bit + 2 >= 32) {
                word++;
                bit = 0;
            }
            prop.flagIndex = word;
            prop.bitShift = bit;
            // For toggles, index is the fixed width of 2 bits, not an array index.
            prop.index = 2;
            bit += 2;
        }

        /* assign flag properties */
        for (short c = 0; c < flagProps.size(); c++) {
            FlagProp prop = (FlagProp)flagProps.objAt(c);

            // The width is the number of bits in the table's entry count. With no table it is 1.
            if (prop.flagTbl != null) {
                int entries = prop.flagTbl.entries.size();

                defaultNrOfBits = 0;
                // Example: 5 entries shifts to 2, 1, 0 in three steps, giving width 3. 4 entries
                // also gives 3, and 0 entries gives width 0. The cap of 32 bounds the loop.
                while ((defaultNrOfBits < 32) && (entries != 0)) {
                    entries >>= 1;
                    defaultNrOfBits++;
                }
            }
            else {
                defaultNrOfBits = 1;
            }
            // The check reserves one bit more than the width. At bit 28 with width 3, 28 + 3 + 1 =
            // 32, so the prop starts a new word.
            if (bit + defaultNrOfBits + 1 >= 32) {
                word++;
                bit = 0;
            }
            prop.flagIndex = word;
            prop.bitShift = bit;
            // For flag props, index holds the bit width rather than an array index. flagValueIndex is
            // set separately from the counter shared with value props.
            prop.index = defaultNrOfBits;
            prop.flagValueIndex = flagPropIndex;
            flagPropIndex++;
            // Each flag prop takes its width plus one extra bit. A width-3 prop at bit 4 leaves
            // the next prop starting at bit 8.
            bit += defaultNrOfBits + 1;
        }

        /* assign value properties */
        for (short c = 0; c < valueProps.size(); c++) {
            Prop prop = (Prop)valueProps.objAt(c);

            // Each value prop takes one bit in the flag words. Its value lives in intValues at
            // index, which continues the same counter the flag props used. As a result, flag props
            // and value props never share an intValues index.
            if (bit + 1 >= 32) {
                word++;
                bit = 0;
            }
            prop.flagIndex = word;
            prop.bitShift = bit;
            bit++;
            // The index is taken from flagPropIndex before the increment, so the first value prop after
            // three flag props gets index 3.
            prop.index = flagPropIndex;
            flagPropIndex++;
        }

        /* assign object properties */
        objCount = (short)objProps.size();
        // Object slots restart at 0 and do not use the int counter. Their one-bit flag positions
        // continue from where the value props stopped.
        for (short c = 0; c < objProps.size(); c++) {
            ObjProp prop = (ObjProp)objProps.objAt(c);

            prop.index = c;
            if (bit + 1 >= 32) {
                word++;
                bit = 0;
            }
            prop.flagIndex = word;
            prop.bitShift = bit;
            bit++;
        }

        // assign chars properties
        charsCount = (short)charsProps.size();
        // Chars slots also restart at 0, in the order of addition. destCharsProp is always the
        // prop at slot 0.
        for (short i = 0; i < charsProps.size(); i++) {
            Prop prop = (Prop)charsProps.objAt(i);

            prop.index = i;
            if (bit + 1 >= 32) {
                word++;
                bit = 0;
            }
            prop.flagIndex = word;
            prop.bitShift = bit;
            bit++;
        }

        // Always at least 1, even for a template with no props, because word starts at 0.
        flagWordCount = (short)(word + 1);
        // One more than the int slots used. For example, 2 flag props and 3 value props leave
        // flagPropIndex at 5, giving 6 ints, of which indices 0 to 4 are assigned. With no props
        // it is 1.
        intWordCount = (short)(flagPropIndex + 1);
    }


    /**
     * make instance of this Obj Template.
     *
     * @return generated Obj object
     */
    public Obj makeInst() {
        Obj obj = null;
        try {
            // Class.newInstance needs an accessible no-argument constructor. Any failure,
            // including a failed cast to Obj, is caught here and logged with an empty message.
            obj = (Obj)Class.forName(className).newInstance();
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }
        obj.name = name;
        obj.mappingName = mappingName;
        obj.modified = modified;
        obj.template = this;
        // Each instance gets new zero-filled arrays with lengths taken from the counts
        // afterAddProp computed. If afterAddProp never ran on this template, all four arrays have
        // length 0.
        obj.flags = new int[flagWordCount];
        obj.intValues = new int[intWordCount];
        obj.objValues = new Obj[objCount];
        obj.charsValues = new CharBuf[charsCount];
        // This assigns a reference, so every instance of this template shares the template's own
        // props table.
        obj.props = props;
        // Only vector instances take the element template name. Other instances ignore subObjName
        // even when it is set.
        if (obj instanceof ObjVect) {
            ((ObjVect)obj).subObjName = subObjName;
        }
        if (obj instanceof DestVect) {
            ((DestVect)obj).subObjName = subObjName;
        }
        return obj;
    }


    /**
     * generated Obj instance by its name.
     * @param name Obj Object template Name, instanciated.
     * @return return Instance Object template.
     */
    public static Obj makeInst(String name) {
        // An unknown name throws IllegalArgumentException. A null name makes Hashtable.get throw
        // NullPointerException before that check is reached.
        ObjTmpl tmpl = (ObjTmpl)objTmpls.get(name);
        if (tmpl == null) {
            throw new IllegalArgumentException("unknown Obj name " + name);
        }
        return tmpl.makeInst();
    }
}
