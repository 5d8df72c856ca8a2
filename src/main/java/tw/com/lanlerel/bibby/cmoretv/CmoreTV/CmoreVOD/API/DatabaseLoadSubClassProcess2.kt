/*
 * Declares an empty class with no members, state or behaviour.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API

class DatabaseLoadSubClassProcess2
