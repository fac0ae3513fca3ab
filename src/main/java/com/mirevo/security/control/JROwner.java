package com.mirevo.security.control;

import java.security.Principal;
import java.security.acl.LastOwnerException;
import java.security.acl.NotOwnerException;
import java.security.acl.Owner;
import java.util.Vector;

/**
 * The owners of an access control list: only an owner may add or remove owners, and the last
 * owner can't be removed.
 */
public class JROwner implements Owner
{
	private Vector owners = new Vector();

	/**
	 * A null owner leaves the list empty, and then no caller is an owner, so none can ever be
	 * added.
	 */
	public JROwner(Principal owner)
	{
		if (owner != null)
			owners.addElement(owner);
	}

	public boolean isOwner(Principal owner)
	{
		return owner != null && owners.contains(owner);
	}

	/**
	 * False when owner already is one.
	 */
	public synchronized boolean addOwner(Principal caller, Principal owner) throws NotOwnerException
	{
		if (!isOwner(caller))
			throw new NotOwnerException();
		if (owners.contains(owner))
			return false;
		owners.addElement(owner);
		return true;
	}

	/**
	 * False when owner is not one.
	 */
	public synchronized boolean deleteOwner(Principal caller, Principal owner) throws NotOwnerException, LastOwnerException
	{
		if (!isOwner(caller))
			throw new NotOwnerException();
		if (!owners.contains(owner))
			return false;
		// Reached only when owner is listed, so a size of one means it is the sole owner.
		if (owners.size() == 1)
			throw new LastOwnerException();
		owners.removeElement(owner);
		return true;
	}
}
