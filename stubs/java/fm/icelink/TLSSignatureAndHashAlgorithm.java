// Stand-in for the missing fm library class TLSSignatureAndHashAlgorithm: written from its callers in this repo.
package fm.icelink;

public class TLSSignatureAndHashAlgorithm
{

}
