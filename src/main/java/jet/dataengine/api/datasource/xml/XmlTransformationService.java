/*
 * Builds and edits a relational transform schema whose models are filled from an XML element tree.
 * automaticTransfrom resets the schema and then visitNode walks the tree depth-first. Each
 * non-conflicting element becomes a model with a primary key, a foreign key to its parent element
 * when it has one, and value columns for its attributes, its text and its scalar children;
 * non-scalar children are visited in turn. The public edit methods instead change relationSchema
 * one step at a time, matching models to nodes by xpath. Every model made here carries exactly one
 * XmlTransformToRelationRule, which ruleOf reads back, and relationSchema must be set (from the
 * connection, createRelationSchema or automaticTransfrom) before any edit method runs.
 */
package jet.dataengine.api.datasource.xml;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationSchema;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingTarget;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNFKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNPKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import jet.JRException;
import jet.dataengine.api.DSException;
import jet.universe.JetUTransformRelationSchema;
import jet.universe.JetUXMLConnection;

public class XmlTransformationService {

    /**
     * Source of the XML metadata and of any stored transform schema; initState reloads both from
     * it whenever it is set.
     */
    JetUXMLConnection xmlConnection;
    MetadataContainer metadataContainer;
    /**
     * Schema that every build and edit method reads and changes; it stays null after initState
     * when the connection holds no transform schema.
     */
    TransformRelationSchema relationSchema;
    JetUTransformRelationSchema transformSchema;

    /**
     * Element names on the current visitNode path, pushed on entry and popped on exit; isRecursing
     * counts repeats in it.
     */
    Stack transformRuleStack;
    /**
     * Holds the models of the elements whose children are being visited, pushed and popped around
     * each child walk.
     */
    Stack mappingStack;

    /**
     * Fixed field names for the keys made by the automatic build; the manual edit path names keys
     * after the model instead.
     */
    public static String NPKName = "NodePrimaryKey";
    public static String NFKName = "NodeForeignKey";

    /**
     * Most times one element name may appear on a single walk path before deeper repeats are
     * skipped; see isRecursing.
     */
    private int maxDepth = 10;

    /**
     * Leaves relationSchema as it was when the connection has no stored transform schema.
     */
    private void initState() throws JRException {
        metadataContainer = xmlConnection.getXMLMetadata();
        transformSchema = xmlConnection.getTransformRelationSchema();
        if (transformSchema != null) {
            relationSchema = transformSchema.getTransformRelationSchema();
        }
    }

    /**
     * Writes back only the wrapped schema; automaticTransfrom fills it, so call this after that to
     * persist a generated schema.
     */
    public void saveTransformSchemaToConnection() throws DSException{
        if (transformSchema != null) xmlConnection.setTransformRelationSchema(transformSchema);
    }

    public XmlTransformationService(JetUXMLConnection connection) throws JRException {
        xmlConnection = connection;
        initState();
    }

    public JetUXMLConnection getJetUXMLConnection() {
        return xmlConnection;
    }

    public void setJetUXMLConnection(JetUXMLConnection connection) throws JRException {
        xmlConnection = connection;
        initState();
    }

    /**
     * Scalar children become columns of their parent's model; every other child becomes a model of
     * its own.
     */
    private static boolean isScalarNode(ElementTreeNode node) throws DSException {
        return node.isSimple() && !node.isMulti();
    }

    private static String identity(String s) {
        return s;
    }

    /**
     * The key's mapping rule has only a target and no source node, unlike value and foreign-key
     * rules.
     */
    private void addPrimaryKey(TransformRelationModel model, XmlTransformToRelationRule rule)
            throws DSException {
        String name = NPKName;
        // Key and value fields differ only in the seventh argument here: 0 for primary keys, 1 for
        // foreign keys, 2 for value fields.
        TransformDataField field = new TransformDataField(name, 4, 0, 0, 0, false, 0, true);
        field.setPrimaryKey(true);
        model.addTransformDataField(field);

        XmlMappingTarget target = new XmlMappingTarget();
        target.setTransformDataFieldName(field.getName());
        rule.addXmlMappingRule(new XmlNPKMappingRule(target));
    }

    /**
     * The mapping rule records the parent node, which ties this key to the parent's model; a null
     * parent fails with DSException 11316.
     */
    private void addForeignKey(TransformRelationModel model,
                               XmlTransformToRelationRule rule, TreeNode node) throws DSException {
        if (node == null)
            throw new DSException(11316);

        String name = NFKName;
        TransformDataField field = new TransformDataField(name,
                4, 0, 0, 0, false, 1 ,true);
        field.setForeignKey(true);
        model.addTransformDataField(field);

        XmlMappingTarget target = new XmlMappingTarget();
        target.setTransformDataFieldName(field.getName());

        rule.addXmlMappingRule(new XmlNFKMappingRule(node, target));
    }

    /**
     * Adds one value column plus a mapping rule from the node to it, or nothing at all when the
     * type is skipped below. The node's type string is turned into an XSD code, then into a
     * best-match type, whose maximum precision sizes the column.
     */
    private void addValueField(TransformRelationModel model, XmlTransformToRelationRule rule, TreeNode node)
            throws DSException
    {
        String name = identity(node.getName());
        int bestMatchType = XsdToDsDataTypeMap.getBestMatchType(XSDTypes.getXSDIntTypeByStr(node.getType()));

        int maxPrecision = Types.getMaxPrecision(bestMatchType);
        int scale = 0;
        // Only type 3 gets a scale, one less than its maximum precision (a precision of 20 gives
        // scale 19); the other cases return early and leave no field or rule.
        switch(bestMatchType) {
        case 3:
            scale = maxPrecision - 1;
            break;
        case 91: case 92: case 93:
            if (node.getPatternIntType() == 1) {
                String pattern = node.getPattern();
                if (pattern == null || pattern.length() == 0) return;
            }
            break;
        case 2004: case 2005:
            if (node.isArray()) return;
            break;
        case 2147483644: // 无对应类型
            return;
        }
        TransformDataField field;
        // Arrays always become type 2003 with the element type kept as base type, and their
        // precision and scale are zero.
        if (node.isArray()) { // 多值用array存
            field = new TransformDataField(name, 2003, 0, 0, 0, false, 2, true);
            field.setBaseType(bestMatchType);
        } else {
            field = new TransformDataField(name, bestMatchType, maxPrecision, scale, 0, false, 2, true);
        }
        model.addTransformDataField(field);
        XmlMappingSource source = new XmlMappingSource(node);
        XmlMappingTarget target = new XmlMappingTarget();
        target.setTransformDataFieldName(field.getName());

        rule.addXmlMappingRule(new XmlMappingRule(source, target));
    }

    // (根节点, 下属简单元素节点) -> model
    private TransformRelationModel buildRelationModel(ElementTreeNode node, List list)
    throws DSException {
        // Slashes become underscores, so xpath "/lib/book" gives model name "_lib_book".
        String name = identity(node.getXPathExpression().replace('/', '_'));
        TransformRelationModel model = new TransformRelationModel(name);
        XmlTransformToRelation relation = new XmlTransformToRelation();

        XmlTransformToRelationRule rule = new XmlTransformToRelationRule(node);

        addPrimaryKey(model, rule);

        // The root element has no parent, so its model gets only a primary key and value fields.
        ElementTreeNode parentTreeNode = node.getParentTreeNode();
        if (parentTreeNode != null) {
            addForeignKey(model, rule, parentTreeNode);
        }

        // For a complex node, its own attributes come first, then its text when it has a text
        // definition, then each scalar child's attributes followed by the child itself; a simple
        // node maps only itself.
        if (!node.isSimple()) {
            AttributeTreeNode attrs[] = node.getAttributeTreeNodes();
            if (attrs != null){
                for (int i = 0; i < attrs.length; i++) {
                    addValueField(model, rule, attrs[i]);
                }
            }
            if (node.hasTextDef()) {
                addValueField(model, rule, node);
            }
            for (Iterator itr = list.iterator(); itr.hasNext();) {
                ElementTreeNode simpleNode = (ElementTreeNode) itr.next();
                AttributeTreeNode attrs2[] = simpleNode.getAttributeTreeNodes();
                if (attrs2 != null) {
                    for (int i = 0; i < attrs2.length; i++) {
                        addValueField(model, rule, attrs2[i]);
                    }
                }
                addValueField(model, rule, simpleNode);
            }
        }  else {
            addValueField(model, rule, node);
        }
        // A list of exactly one rule is what ruleOf's index 0 relies on.
        List ruleList = new ArrayList();
        ruleList.add(rule);
        relation.setTransformRules(ruleList);
        model.setTransformToRelation(relation);
        return model;
    }

    private void visitNode(ElementTreeNode node) throws DSException {
        // A conflicting node is skipped with its whole subtree.
        if (node.isConflict()) return;

        if (isRecursing(transformRuleStack, node.getName())) {
            return;
        }
        // The name is pushed before the children are visited so that nested elements with the same
        // name count against maxDepth.
        transformRuleStack.push(node.getName());

        ElementTreeNode[] subNodes = node.getSubTreeNodes();
        List subScalarNodes = new ArrayList();
        List subComplexNodes = new ArrayList();

        if (subNodes != null) {
            for (int i = 0; i < subNodes.length; i++) {
                ElementTreeNode subNode = subNodes[i];
                if (subNode.isConflict()) continue;
                if (isScalarNode(subNode)) {
                    subScalarNodes.add(subNode);
                } else {
                    subComplexNodes.add(subNodes[i]);
                }
            }
        }

        // The model is added before its children are visited, so parent models precede their
        // descendants in the schema.
        TransformRelationModel model = buildRelationModel(node, subScalarNodes);
        relationSchema.addRelationModel(model);

        mappingStack.push(model);
        for (Iterator itr = subComplexNodes.iterator(); itr.hasNext();) {
            visitNode((ElementTreeNode) itr.next());
        }
        mappingStack.pop();
        transformRuleStack.pop();
    }

    /**
     * repeat starts at 1 and grows for each stacked copy of name, so the check fires once the name
     * is already on the stack 10 times: 9 copies give 10, not over maxDepth, and the node is
     * visited; 10 copies give 11 and it is skipped.
     */
    private boolean isRecursing(Stack stack, String name) {
        int repeat = 1;
        for (int i = 0; i < stack.size(); i++) {
            if(stack.get(i).equals(name))
                repeat++;
            if (repeat > maxDepth) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws away any existing relationSchema and both stacks, so every run starts fresh; an
     * exception during the walk leaves the stacks unbalanced until the next run resets them.
     */
    public JetUTransformRelationSchema automaticTransfrom(ElementTreeNode node, String modelName)
            throws DSException {
        modelName = identity(modelName);
        relationSchema = new TransformRelationSchema(modelName);
        transformRuleStack = new Stack();
        mappingStack = new Stack();

        visitNode(node);

        // Joins are loaded from the connection metadata after all models exist, since they link
        // fields across models.
        FieldJoinLoader.loadFieldJoin(metadataContainer, relationSchema);
        if (relationSchema != null){
            // An existing wrapper is reused and only its inner schema replaced.
            if (transformSchema == null)
                transformSchema = new JetUTransformRelationSchema(relationSchema);
            else
                transformSchema.setTransformRelationSchema(relationSchema);
        }
        return transformSchema;
    }

    /**
     * Gives the edit methods a new empty schema; the wrapper that saveTransformSchemaToConnection
     * writes is not touched.
     */
    public void createRelationSchema(String name)throws DSException {
        relationSchema = new TransformRelationSchema(name);
    }

    public void renameRelationSchema(String name)throws DSException {
        relationSchema.setName(name);
    }

    /**
     * The new model has a rule sourced from the node but no fields; callers add the primary key
     * themselves.
     */
    public TransformRelationModel createRelationModel(ElementTreeNode node)
            throws DSException {
        TransformRelationModel model = new TransformRelationModel(uniqueModelName(node));
        relationSchema.addRelationModel(model);
        XmlTransformToRelationRule rule = new XmlTransformToRelationRule(node);

        XmlTransformToRelation relation = new XmlTransformToRelation();
        relation.addTransformRule(rule);
        model.setTransformToRelation(relation);
        return model;
    }

    /**
     * Like createRelationModel, but it also passes each non-conflicting scalar child to
     * createField; no primary key is added here.
     */
    public void createRelationModelWithChild(ElementTreeNode node)
            throws DSException {
        TransformRelationModel model = new TransformRelationModel(uniqueModelName(node));
        relationSchema.addRelationModel(model);
        XmlTransformToRelationRule rule = new XmlTransformToRelationRule(node);

        XmlTransformToRelation relation = new XmlTransformToRelation();
        relation.addTransformRule(rule);
        model.setTransformToRelation(relation);

        ElementTreeNode subNodes[] = node.getSubTreeNodes();
        if (subNodes != null) {
            for (int i = 0; i < subNodes.length; i++) {
                ElementTreeNode subNode = subNodes[i];
                if (subNode.isConflict()) continue;
                if (isScalarNode(subNode)) {
                    createField(model.getName(), (TreeNode) subNode);
                }
            }
        }
    }

    /**
     * A newName that already exists is rejected with 11317, including a rename to the current
     * name. Field names built from the old model name, such as its _PrimaryKey field, keep that
     * old name.
     */
    public void RenameRelationModel(String modelName, String newName) throws DSException{
        if (hasModel(newName))
            throw new DSException(11317);

        relationSchema.getRelationModel(modelName).setName(newName);
    }

    public void createField(String modelName, TreeNode node) throws DSException{
        String node_xpath = node.getXPathExpression();
        String model_xpath = getModelXpath(modelName);

        if(model_xpath.equals(node_xpath)) {
            addNamedPrimaryKey(modelName, (ElementTreeNode)node);
        } else if(model_xpath.startsWith(node_xpath)) {
            // The cast means an ancestor node must be an element node.
            createField(modelName, (ElementTreeNode)node);
        } else if(node_xpath.startsWith(model_xpath) || isAttributePrefixOf(node_xpath, model_xpath)){
            addValidatedField(getModel(modelName), ruleOf(getModel(modelName)), node);
        } else {
            throw new DSException(11318);
        }
    }

    /**
     * Unlike addValueField, it rejects a pattern that does not fit the type (11319) instead of
     * skipping, and it always uses precision 0 and scale 0.
     */
    private void addValidatedField(TransformRelationModel model, XmlTransformToRelationRule rule, TreeNode node) throws DSException{
        String name = identity(node.getName());
        int bestMatchType = XsdToDsDataTypeMap.getBestMatchType(node.getType());
        int patternType = node.getPatternIntType();
        String pattern = node.getPattern();

        if (!PatternTool.isValidPattern(pattern, patternType, bestMatchType))
            throw new DSException(11319);

        TransformDataField field;
        if (node.isArray()) { // 多值用array存
            field = new TransformDataField(name, 2003, 0, 0, 0, false, 2, true);
            field.setBaseType(bestMatchType);
        } else {
            field = new TransformDataField(name, bestMatchType, 0, 0, 0, false, 2, true);
        }
        model.addTransformDataField(field);

        XmlMappingSource source = new XmlMappingSource(node);
        XmlMappingTarget target = new XmlMappingTarget(field.getName());
        rule.addXmlMappingRule(new XmlMappingRule(source, target));
    }

    private boolean isAttributePrefixOf(String node_xpath, String model_xpath) {
        int attrStart = node_xpath.lastIndexOf("/@");
        if(attrStart == -1)
            return false;
        String thisXpath = node_xpath.substring(0, attrStart);
        return model_xpath.startsWith(thisXpath);
    }

    /**
     * Both the field and its mapping rule's target are renamed, keeping the rule pointed at the
     * field; the rule is looked up by the old name.
     */
    public void renameField(String modelName, String oldName, String newName) throws DSException{
        TransformRelationModel model = getModel(modelName);
        TransformDataField field = model.getTransformDataField(oldName);
        field.setName(newName);

        XmlTransformToRelationRule rule = ruleOf(model);
        IXmlMappingRule xrule = rule.getXmlMappingRule(oldName);

        xrule.getXmlTransformTarget().setTransformDataFieldName(newName);
    }

    // 1) NPK -> 报错
    // 2) NFK -> 删除指向
    // 3) 普通字段 -> 删除字段
    public void removeField(String modelName, String fieldName) throws DSException {
        // Only a primary key that some foreign-key rule points at is rejected with 11320; any
        // other field is removed directly.
        if (isReferencedKey(modelName, fieldName))
            throw new DSException(11320);
        getModel(modelName).removeFieldByName(fieldName);
    }

    // 1) NPK -> 删除关联模型里指向的FK--自动级联删除本模型NPK
    // 2) 普通字段 -> 删除字段
    private void removeKeyField(String modelName, String fieldName) throws DSException {
        // Referencing foreign keys go first, so that the key is no longer referenced when it is
        // removed.
        removeReferencingFields(modelName, fieldName);
        getModel(modelName).removeFieldByName(fieldName);
    }

    /**
     * The field array is read once before the loop, so removals do not shift the iteration; every
     * primary key's referencing foreign keys are removed before the model is deleted.
     */
    public void removeRelationModelWithRefNFK(String modelName) throws DSException{
        TransformDataField[] fields = getModel(modelName).getTransformDataFields();
        for(int i = 0; i < fields.length; ++i) {
            if(fields[i].isPrimaryKey()) {
                removeKeyField(modelName, fields[i].getName());
            }
        }
        relationSchema.delRelationModel(modelName);
    }

    /**
     * Goes through removeField, so a referenced primary key throws 11320 before the model is
     * deleted.
     */
    public void removeRelationModel(String modelName) throws DSException{
        TransformDataField[] fields = getModel(modelName).getTransformDataFields();
        for(int i = 0; i < fields.length; ++i) {
            if(fields[i].isPrimaryKey()) {
                removeField(modelName, fields[i].getName());
            }
        }
        relationSchema.delRelationModel(modelName);
    }

    /**
     * Adds to modelName's model a foreign key toward the ancestor node's model, named after it
     * (ancestor model "lib" gives "lib_ForeignKey"). createRelationModel runs first and ensures
     * exactly one model with a primary key exists for the node, so models[0] is present.
     */
    private void createField(String modelName, ElementTreeNode node) throws DSException {
        createRelationModel(modelName, node);

        String node_xpath = node.getXPathExpression();
        TransformRelationModel[] models = findModelsByXpath(node);
        String foreignName = models[0].getName() + "_ForeignKey";

        TransformDataField field = new TransformDataField(foreignName, 4, 0, 0, 0,
                false, 1, true);
        field.setForeignKey(true);
        getModel(modelName).addTransformDataField(field);

        XmlMappingTarget target = new XmlMappingTarget(field.getName());
        XmlNFKMappingRule rule = new XmlNFKMappingRule(node, target);
        ruleOf(getModel(modelName)).addXmlMappingRule(rule);
    }

    private void createRelationModel(String modelName, ElementTreeNode node) throws DSException {
        // The node must be an ancestor of the model's source or the same path; otherwise it fails
        // with 11321.
        if (!ruleOf(getModel(modelName)).getXmlTransformSource().getXpath().startsWith(node.getXPathExpression()))
            throw new DSException(11321);

        TransformRelationModel[] models = findModelsByXpath(node);

        // No match creates a keyed model; one match gets a primary key only if it lacks one; more
        // than one match fails with 11322.
        if(models.length == 0) { // create
            TransformRelationModel new_model = createRelationModel(node);
            addNamedPrimaryKey(new_model.getName(), node);
        }
        else if(models.length == 1) {
            XmlTransformToRelationRule rule = ruleOf(models[0]);
            if(!rule.isHaveNPK()) {// check 是否没有NPK
                addNamedPrimaryKey(models[0].getName(), node);
            }
        } else {
            throw new DSException(11322);
        }
    }

    /**
     * A linear scan that matches whole xpath strings only, so a model whose source is a descendant
     * of the node does not count.
     */
    private TransformRelationModel[] findModelsByXpath(ElementTreeNode node) throws DSException {
        JRelationModel[] old_rel_models = relationSchema.getRelationModels();

        List match = new ArrayList();

        for(int i = 0; i < old_rel_models.length; ++i) {
            XmlTransformToRelationRule old_rule = ruleOf((TransformRelationModel)old_rel_models[i]);
            String old_xpath = old_rule.getXmlTransformSource().getXpath();
            if( old_xpath.equals(node.getXPathExpression()) ) {
                match.add(old_rel_models[i]);
            }
        }
        TransformRelationModel[] result = new TransformRelationModel[match.size()];
        match.toArray(result);
        return result;
    }

    private String getModelXpath(String modelName) throws DSException {
        return ruleOf(getModel(modelName)).getXmlTransformSource().getXpath();
    }

    /**
     * The assert is checked only when assertions are enabled; the key is named after the model, so
     * model "book" gets "book_PrimaryKey".
     */
    private void addNamedPrimaryKey(String modelName, ElementTreeNode node) throws DSException {
        XmlTransformToRelationRule rule = ruleOf(getModel(modelName));
        assert(node.getXPathExpression().equals(rule.getXmlTransformSource().getXpath()));

        String field_name = modelName + "_PrimaryKey";
        TransformDataField field = new TransformDataField(field_name, 4, 0, 0, 0, false,
                0, true);
        field.setPrimaryKey(true);
        getModel(modelName).addTransformDataField(field);

        XmlMappingTarget target = new XmlMappingTarget(field_name);
        rule.addXmlMappingRule(new XmlNPKMappingRule(target));
    }

    /**
     * Takes the first rule, which is the only rule for models built in this class.
     */
    private XmlTransformToRelationRule ruleOf(TransformRelationModel model) {
        return (XmlTransformToRelationRule)(model.getTransformToRelation().getTransformRules())[0];
    }

    private TransformRelationModel getModel(String modelName) throws DSException{
        return (TransformRelationModel) relationSchema.getRelationModel(modelName);
    }

    /**
     * A linear, case-sensitive scan of model names.
     */
    private boolean hasModel(String modelName) throws DSException{
        JRelationModel[] models = relationSchema.getRelationModels();
        for(int i = 0; i < models.length; ++i) {
            if(models[i].getName().equals(modelName))
                return true;
        }
        return false;
    }

    /**
     * Starts from the last xpath segment. For "/lib/book" with "book" taken it tries "lib_book";
     * if that is also taken, or there is no parent, it appends counters that accumulate: "book2",
     * then "book23", and so on until a name is free.
     */
    private String uniqueModelName(ElementTreeNode node) throws DSException {
        String xpath = node.getXPathExpression();
        String modelName = xpath.substring(xpath.lastIndexOf('/') + 1, xpath.length());
        if(hasModel(modelName)) {
            ElementTreeNode parent = node.getParentTreeNode();
            if(parent != null) {
                String parentXpath = parent.getXPathExpression();
                String parentName = parentXpath.substring(parentXpath.lastIndexOf('/') + 1, parentXpath.length());
                String fullName = parentName + "_" + modelName;
                if(!hasModel(fullName)) modelName = fullName;
            }
            for(int i = 2; hasModel(modelName); ++i) {
                modelName += i;
            }
        }
        return modelName;
    }

    /**
     * Any primary key of the model counts as referenced when some rule of type 2, which is read as
     * an XmlNFKMappingRule, has a source xpath equal to this model's.
     */
    private boolean isReferencedKey(String modelName, String keyName) throws DSException{
        TransformDataField key = getModel(modelName).getTransformDataField(keyName);
        if(!key.isPrimaryKey())
            return false;

        String model_xpath = getModelXpath(modelName);
        JRelationModel[] relationModels = relationSchema.getRelationModels();
        for(int i = 0; i < relationModels.length; ++i) {
            IXmlMappingRule[] rules = ruleOf((TransformRelationModel)relationModels[i]).getXmlMappingRules();
            for(int j = 0; j < rules.length; ++j) {
                if(rules[j].getType() == 2 &&
                        model_xpath.equals(((XmlNFKMappingRule)rules[j]).getSource_xpath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same xpath match as isReferencedKey and removes each matching foreign-key field
     * through removeField; those fields are not primary keys, so that call succeeds.
     */
    private void removeReferencingFields(String modelName, String keyName) throws DSException{
        TransformDataField keyField = getModel(modelName).getTransformDataField(keyName);
        if(!keyField.isPrimaryKey())
            return;

        String model_xpath = getModelXpath(modelName);
        JRelationModel[] relationModels = relationSchema.getRelationModels();
        for(int i = 0; i < relationModels.length; ++i) {
            IXmlMappingRule[] rules = ruleOf((TransformRelationModel)relationModels[i]).getXmlMappingRules();
            for(int j = 0; j < rules.length; ++j) {
                if(rules[j].getType() == 2 &&
                        model_xpath.equals(((XmlNFKMappingRule)rules[j]).getSource_xpath())) {
                    removeField(relationModels[i].getName(),
                            rules[j].getXmlTransformTarget().getTransformDataFieldName());
                }
            }
        }
    }


}
